/*
 * NetWorkState calls these when connectivity broadcasts find a usable network or none.
 */
package com.norvarex.util.http;

public interface NetWrokisAvailableListener{
    void isAvailable();
    void isUnAvailable();
}
