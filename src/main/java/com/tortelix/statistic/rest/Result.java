package com.tortelix.statistic.rest;

import java.io.Serializable;

/**
 * An answer whose content the app does not read.
 */
public class Result<T> extends ResponseData implements Serializable {
}
