/*
 * The init outcome: it holds only the common Result fields, which GBHttpHelper fills from the init
 * answer.
 */
package com.nortalio.sdk.callback;

public class InitResult extends Result {
}
