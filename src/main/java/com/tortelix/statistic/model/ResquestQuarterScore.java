package com.tortelix.statistic.model;

import java.io.Serializable;

/**
 * Body of quarterScore.
 */
public class ResquestQuarterScore implements Serializable {
}
