package example

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import com.almeto.game.sdk.archive.ArchiveConstant
import com.almeto.game.sdk.archive.CallbackRecorder
import com.almeto.game.sdk.archive.ExportArchiveHelper
import com.almeto.game.sdk.archive.FileDeleteHelper
import com.almeto.game.sdk.archive.ImportArchiveHelper
import com.applovin.mediation.MaxAdUnitSetup
import com.unity3d.player.UnityPlayer
import com.velsavio.madsandroidsdk.Events
import com.velsavio.madsandroidsdk.MAdsSDK
import com.velsavio.madsandroidsdk.R
import com.velsavio.madsandroidsdk.mediation.Mediations
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import com.velsavio.unity.goliath.Autofill
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Plays the game that uses these libraries, on Robolectric's Android: saves and restores an
 * archive, reports the advertising ID to Unity and shows one ad of each kind. Run it with
 * `mvn -q test -Dtest=Example`.
 */
@RunWith(RobolectricTestRunner::class)
class Example {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun run() {
        // The device's part: an installed game is signed, and the device has an advertising ID.
        CallbackRecorder.signPackage(activity)
        Settings.Secure.putString(activity.contentResolver, "advertising_id", "38400000-8cf0-11bd-b23e-10b96e40000d")
        saveArchive()
        advertisingId()
        ads()
    }

    private fun saveArchive() {
        val sandbox = activity.filesDir.parentFile!!
        val external = activity.getExternalFilesDir(null)!!.parentFile!!
        val saves = listOf(File(sandbox, "files/progress.dat"), File(sandbox, "files/slots/1.dat"),
            File(sandbox, "files/slots/2.dat"), File(external, "files/options.cfg"))
        saves.forEach { it.parentFile!!.mkdirs(); it.writeText("contents of ${it.name}") }
        val archive = Uri.fromFile(File(activity.cacheDir, "backup.ncs"))

        val export = CallbackRecorder()
        ExportArchiveHelper.exportArchive(activity, Intent()
            .putExtra(ArchiveConstant.INTENT_KEYS_EXPORT_FILE_PATH, arrayOf("Sandbox:files/progress.dat", "Sandbox:files/slots", "External:files/options.cfg"))
            .putExtra(ArchiveConstant.INTENT_KEYS_FILE_PATH, archive), export.forExport())
        println("export: ${export.events}")

        saves.forEach { it.delete() }
        FileDeleteHelper.deleteDirectory(File(sandbox, "files/slots"))
        val restore = CallbackRecorder()
        ImportArchiveHelper.importArchive(activity, Intent()
            .putExtra(ArchiveConstant.INTENT_KEYS_VERSION_CODE, activity.packageManager.getPackageInfo(activity.packageName, 0).longVersionCode.toString())
            .putExtra(ArchiveConstant.INTENT_KEYS_PHONE_MODEL, Build.MODEL)
            .putExtra(ArchiveConstant.INTENT_KEYS_FILE_PATH, archive), restore.forImport())
        println("import: ${restore.events}")
        saves.forEach { println("restored ${it.path}: ${if (it.exists()) it.readText() else "missing"}") }
    }

    private fun advertisingId() {
        UnityPlayer.currentActivity = activity
        println("getAdvertisingId: ${Autofill.getAdvertisingId()}")
        println("isAdTrackingEnabled: ${Autofill.isAdTrackingEnabled()}")
    }

    private fun ads() {
        // The ad service's part: the ad units that the game asks for.
        MaxAdUnitSetup.setUp("banner-main", "Google AdMob", 0.002, "", 0)
        MaxAdUnitSetup.setUp("interstitial-main", "AppLovin", 0.01, "", 0)
        MaxAdUnitSetup.setUp("rewarded-main", "Unity Ads", 0.02, "coins", 50)
        val events = Events(echo = true)
        MAdsSDK.setGDPRDataProtectionPolicy(true)
        MAdsSDK.startMediation(Mediations.AppLovin, MediationInitParameters(activity, "app-key", "players"), events)
        events.await("onMediationInitialized")

        val banner = MAdsSDK.createBannerAd("banner-main", events)!!
        banner.loadAd(AdLoadParameters(activity), events)
        events.await("onAdLoaded")
        banner.showAd(AdShowParameters())
        events.await("onAdShown banner-main")

        Events(echo = true).run { loadShowAndDismiss(MAdsSDK.createInterstitialAd("interstitial-main", this)!!, activity) }
        Events(echo = true).run { loadShowAndDismiss(MAdsSDK.createRewardedVideoAd("rewarded-main", this)!!, activity) }
        banner.destroyAd()
        Events.until { activity.findViewById<View>(R.id.mads_banner_wrapper_id) == null }
        println("banner taken off the screen")
    }
}
