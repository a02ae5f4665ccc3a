/*
 * Two constants, LOGIN and LOGOUT, in the eventbus package, in that ordinal order.
 */
package com.tortelix.statistic.eventbus;

public enum  Login {
    LOGIN,
    LOGOUT
}
