package com.tortelix.statistic.bean;

import java.io.Serializable;

/**
 * Answer to a verify code request.
 */
public class VerifyCode implements Serializable {
}
