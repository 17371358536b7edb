/*
 * Queries Google Play services for the advertising ID info of the current Unity activity and
 * returns each result as a small JSON string. Both public methods catch any exception and report
 * its class name in the "exception" field instead of throwing.
 */
package com.velsavio.unity.goliath;

import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

public class Autofill {

  private static String defaultAdvertisingId = "00000000-0000-0000-0000-000000000000";

  public static String isAdTrackingEnabled() {
    try {
      AdvertisingIdClient.Info ai = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity);
      // Tracking counts as enabled when the user has not limited ad tracking, hence the negation.
      boolean trackingEnabled = !ai.isLimitAdTrackingEnabled();
      return buildJsonResponse(
              "adTrackingState",
              trackingEnabled ? "enabled" : "disabled",
              ""
      );
    } catch (Exception e) {
      Log.w("MUGoliath", "Exception caught when trying to check isLimitAdTrackingEnabled");
      e.printStackTrace();
      return buildJsonResponse(
              "adTrackingState",
              "exception",
              e.getClass().getName()
      );
    }
  }

  public static String getAdvertisingId() {
    try {
      AdvertisingIdClient.Info ai = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity);
      String advertisingId = ai.getId();
      return buildJsonResponse(
              "advertisingId",
              advertisingId.isEmpty() ? defaultAdvertisingId : advertisingId,
              ""
      );
    } catch (Exception e) {
      Log.w("MUGoliath", "Exception caught when trying to obtain Google Advertising Id");
      e.printStackTrace();
      return buildJsonResponse(
              "advertisingId",
              defaultAdvertisingId,
              e.getClass().getName()
      );
    }
  }

  /**
   * Success passes an empty exception, giving e.g. { "advertisingId" : "abc", "exception" : "" }.
   */
  private static String buildJsonResponse(String key, String value, String exception) {
    return String.format(
            "{ \"%s\" : \"%s\", \"exception\" : \"%s\" } ",
            key, value, exception
    );
  }

}
