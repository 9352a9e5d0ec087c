/*
 * Sent inside submitGameData requests as a nested JSON object keyed by these public field names.
 */
package com.norretia.juhesdk.middle.data;

/** The role data a game reports. */
public class GameData {
    public String roleId;
    public String roleName;
    public int roleLevel;
    public String serverId;
}
