package com.tortelix.statistic.bean;

import java.io.Serializable;

/**
 * The user's profile from myProfile, stored under "1021".
 */
public class Contact implements Serializable {
}
