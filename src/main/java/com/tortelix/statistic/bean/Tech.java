package com.tortelix.statistic.bean;

/**
 * One event as the server answers it: the event with its server id and the second it was logged at.
 */
public class Tech extends TechData {
}
