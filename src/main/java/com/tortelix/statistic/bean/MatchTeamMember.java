package com.tortelix.statistic.bean;

import java.io.Serializable;

/**
 * Members of one team in a game.
 */
public class MatchTeamMember implements Serializable {
}
