/*
 * ENTER_SERVER, ordinal 1, is the only action that JSMasterBaseSDK.submitUserInfo reports to the
 * platform as enter data.
 */
package com.midevio.master.contacts;

/**
 * Game actions reported with the role info.
 * <p>
 * The game sends an action as its ordinal (PlatformSDK indexes values() with it and sends
 * LOGIN.ordinal() back), so this order is part of the bridge with the game: keep it.
 */
public enum JSMasterGameAction {
    LOGIN,
    ENTER_SERVER,
    CREATE_ROLE,
    LEVEL_UP,
    ROLE_LOGOUT
}
