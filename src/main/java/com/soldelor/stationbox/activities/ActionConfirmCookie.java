/*
 * Inherits ActionConfirm unchanged, adding only a private static HashMap field.
 */
package com.soldelor.stationbox.activities;

import java.util.HashMap;

public class ActionConfirmCookie extends  ActionConfirm {

    private static HashMap SharePerUtils;
}
