/*
 * Records video through the device's camera app for a Cordova JavaScript caller, and reads basic
 * metadata from video files. A captureVideo call shows a one-time consent dialog and then runs a
 * permission check. It then launches the system capture intent, turns each returned clip into a
 * JSON file description and collects these in a shared array. It relaunches capture until the
 * requested number of clips is reached, then sends them as the success result. The getFormatData
 * action instead probes a given file with MediaPlayer and returns its duration and dimensions. All
 * steps share the per-call fields set in execute and report through the callback stored there.
 */
package nl.ixdavia.plugins.videocaptureplus;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.hardware.Camera.CameraInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soltedex.merchant.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.cordova.BuildHelper;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.apache.cordova.PermissionHelper;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each execute call overwrites the stored callback, options and results. A new call made before an
 * earlier capture finishes therefore takes over where the later intent and permission results are
 * delivered.
 */
public class VideoCapturePlus extends CordovaPlugin {
  private static final String LOG_TAG = "VideoCapturePlus";
  /**
   * Tag for the Cordova LOG calls; LOG_TAG is used with android.util.Log in the metadata code
   * instead.
   */
  private static final String TAG = "CordovaActivity";
  /**
   * These two MIME types are the only ones getFormatData probes for duration and size.
   * createMediaFile also assigns the 3GPP one directly by file extension.
   */
  private static final String VIDEO_3GPP = "video/3gpp";
  private static final String VIDEO_MP4 = "video/mp4";
  //取消权限的error index
  public static final int PERMISSION_DENIED_ERROR = 20;
  // 录制视频所需权限
  protected static final String [] permissions = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO};

  /**
   * Key in the activity's private preferences; it holds the string "true" once the dialog's OK
   * button has been pressed.
   */
  private static String ENABLE_VIDEO_CAMERA_PERMISSION_TAG = "COM_XW_CUSTOMER_ENABLE_VIDEO_CAMERA_PERMISSION_TAG";
  /**
   * Error code put into every failure object built in onActivityResult, whatever the cause.
   */
  private static final int CAPTURE_NO_MEDIA_FILES = 3;
  /**
   * Used as both the permission request code and the activity request code. This lets
   * onRequestPermissionResult and onActivityResult both recognise a capture by the same value.
   */
  private static final int CAPTURE_VIDEO = 2;

  //对话框标题
  private static final String DIALOG_TITLE = "示例应用需要申请获取您的文件读写权限,"
          + "拍摄照片和录制视频";

  //对话框内容
  private static final String DIALOG_CONTENT = "使用文件读写权限是为了使用相册功能，"
          + "使用相机权限是为了录制视频。";

  /**
   * Callback of the most recent execute call; dialog buttons, permission results and capture
   * results all answer through it.
   */
  private CallbackContext callbackContext;
  /**
   * Number of clips to collect before success is sent. For example, with 3 the capture intent is
   * started three times and the array then holds three entries.
   */
  private long limit;
  /**
   * Passed unchanged to the capture intent as its duration limit extra; it defaults to 0 when the
   * option is absent.
   */
  private int duration;
  /**
   * Chooses the capture intent's quality extra: true sends 1, false sends 0.
   */
  private boolean highquality;
  private boolean frontcamera;
  /**
   * Accumulates one file description per finished clip across relaunches; it is replaced with an
   * empty array on every execute call.
   */
  private JSONArray results;
  /**
   * Holds the string read from the activity preferences; only the exact value "false" makes
   * execute show the dialog.
   */
  private String enableVideoCameraPermissionTag;
  /**
   * Starts from the build's APPLICATION_ID, read by BuildHelper, and is then replaced by an
   * "applicationId" plugin preference when one is set.
   */
  private String applicationId;
  private Uri mVideoUri;

  /**
   * Returns true when the manufacturer name, lowercased with the root locale, contains the
   * substring checked below, or when Build.MODEL equals an entry of the model list. The array is
   * rebuilt on every call, and the result is only logged by execute.
   */
  public static boolean isHuaweiDevice() {
    // Build.MANUFACTURER is checked for null in the return expression before it is lowercased.
    String manufacturer = Build.MANUFACTURER;
    LOG.d(TAG, "Manufacturer: " + manufacturer);
    // Entries are compared with String.equals against Build.MODEL, so a model reported with
    // different letter case does not match; repeated entries have no effect.
    String [] huaweiModels = {"MHA-AL00","MHA-TL00","LON-AL00","LON-AL00","ALP-AL00","ALP-TL00",
                    "BLA-AL00","BLA-TL00","BLA-AL00","NEO-AL00","HMA-AL00","HMA-TL00",
                    "LYA-AL00","LYA-AL10","LYA-TL00","EVR-AL00","EVR-TL00","EVR-AN00",
                    "LYA-AL00P","TAS-AL00","TAS-TL00","TAS-AN00","TAS-TN00","LIO-AL00",
                    "LIO-TL00","LIO-AN00","LIO-TN00","LIO-AN00m","LIO-AN00P","OCE-AN10",
                    "OCE-AN50","OCE-AL50","NOH-AN00","NOH-AN01","NOH-AL00","NOH-AL10",
                    "NOH-AN50","NOH-AN80","NOP-AN00","NOP-AN00","CET-AL00","CET-AL60",
                    "DCO-AL00","DCO-AL00","BRA-AL00","ALN-AL00","ALN-AL80","ALN-AL10",
                    "ALN-AL10","TAH-AN00","TAH-AN00m","TET-AN00","TET-AN10","TET-AN50",
                    "TET-AL00","PAL-AL00","PAL-AL10","ALT-AL00","ALT-AL10","DAV-703L",
                    "DAV-713L","EVA-AL00","EVA-AL10","EVA-TL00","EVA-DL00","EVA-CL00",
                    "VIE-AL10","VTR-AL00","VTR-TL00","VKY-AL00","VKY-TL00","EML-AL00",
                    "EML-TL00","CLT-AL00","CLT-AL01","CLT-AL00l","CLT-TL00","CLT-TL01",
                    "ELE-AL00","ELE-TL00","VOG-AL00","VOG-AL10","VOG-TL00","ANA-AL00",
                    "ANA-AN00","ANA-TN00","ELS-AN00","ELS-TN00","ELS-AN10","ELS-TN10",
                    "ABR-AL00","ABR-AL80","ABR-AL60","ABR-AL90","JAD-AL00","JAD-AL80",
                    "JAD-AL50","JAD-AL60","BAL-AL00","BAL-AL80","LNA-AL00","MNA-AL00",
                    "MNA-AL00","ADY-AL00","ADY-AL10","HBN-AL00","HBN-AL10","HBN-AL80",
                    "HBP-AL00","BAL-AL60","LEM-AL00","WAS-AL00","WAS-TL10","PIC-AL00",
                    "PIC-TL00","BAC-AL00","BAC-TL00","HWI-AL00","HWI-TL00","ANE-AL00",
                    "ANE-TL00","PAR-AL00","PAR-TL00","INE-AL00","INE-TL00","VCE-AL00",
                    "VCE-TL00","MAR-AL00","MAR-TL00","SEA-AL00","SEA-TL00","SEA-AL10",
                    "SEA-TL10","GLK-AL00","GLK-TL00","GLK-LX1U","SPN-AL00","SPN-TL00",
                    "SPN-AL00","SPN-TL00","WLZ-AL10","WLZ-AN00","JNY-AL10","JNY-TL10",
                    "JEF-AN00","JEF-AN20","JEF-TN00","JEF-TN20","JER-AN10","JER-AN20",
                    "JER-TN10","JER-TN20","CDY-AN00","CDY-AN20","CDY-TN00","CDY-TN20",
                    "CND-AN00","CDL-AN50","ANG-AN00","BRQ-AN00","BRQ-AL00","JSC-AN00",
                    "JSC-TN00","JSC-AL50","CHL-AL60","NAM-AL00","RTE-AL00","JLN-AL00",
                    "NCO-AL00","GLA-AL00","CHA-AL80","BNE-AL00","JLN-AL00","FOA-AL00",
                    "GOA-AL80","GOA-AL80U","BON-AL00","BLK-AL00","FIN-AL60","ADA-AL00",
                    "ADA-AL00U","ADA-AL10U","RNE-AL00","SNE-AL00","POT-AL00","POT-AL10",
                    "TNN-AN00","NCE-AL00","NCE-AL10","NCE-TL00","NCE-TL10","DIG-AL00",
                    "DIG-TL10","TRT-AL00","TRT-AL00A","TRT-TL10","TRT-TL10A","SLA-AL00",
                    "SLA-TL10","FIG-AL00","FIG-AL10","FIG-TL00","FIG-TL10","FLA-AL00",
                    "FLA-AL10","FLA-AL20","FLA-TL00","FLA-TL10","LDN-AL00","LDN-AL10",
                    "LDN-AL20","LDN-TL00","LDN-TL10","LDN-TL20","ATU-AL10","ATU-TL10",
                    "DRA-AL00","DRA-TL00","JKM-AL00","JKM-AL00a","JKM-AL00b","JKM-TL00",
                    "ARS-AL00","ARS-TL00","DUB-AL00","DUB-AL20","DUB-AL00a","DUB-TL00",
                    "DUB-TL00a","POT-AL00a","POT-TL00a","MRD-AL00","MRD-TL00","STK-AL00",
                    "STK-TL00","ART-AL00x","ART-AL00m","ART-TL00x","AQM-AL00","AQM-TL00",
                    "MED-AL00","MED-AL20","MED-TL00","DVC-AN00","DVC-AN20","DVC-TN20",
                    "WKG-AN00","WKG-TN00","FRL-AN00a","FRL-TN00","PPA-AL20","MLD-AL00",
                    "MLD-AL10","MGA-AL00","CTR-AL00","EVE-AL00","MGA-AL40","STG-AL00",
                    "MAO-AL00","FGD-AL00","CTR-AL20","MGA-AL40","GFY-AL00","S8-301W",
                    "S8-301U","S8-303L","PLE-703L","PLE-703LT","FDR-A01w","FDR-A03L",
                    "BTV-W09","BTV-DL09","CPN-W09","CPN-AL00","BAH-W09","BAH-AL00",
                    "SHT-W09","SHT-AL09","CMR-W09","CMR-AL09","CMR-W19","CMR-AL19",
                    "BAH2-W09","BAH2-AL10","JDN2-W09","JDN2-AL00","JDN2-AL50","VRD-W09",
                    "VRD-AL09","VRD-W10","VRD-AL10","SCM-W09","SCM-AL09","MRX-W09",
                    "MRX-W29","MRX-AL09","MRX-W19","MRX-W39","MRX-AL19","MRX-AN19",
                    "MRR-W29","MRR-W39","GOT-W29","GOT-W09","GOT-AL09","GOT-AL19",
                    "XYAO-W00","WGR-W09","WGR-W19","WGR-AN19","WGRR-W09",
                    "WGRR-W19","PCE-W30","PCE-W40","PCE-AL30","PCE-AL40","BAH3-W09",
                    "BAH3-W59","BAH3-AL00","BAH3-AN10","BAH4-W09","BAH4-W29","BAH4-W39",
                    "BAH4-W19","BAH4-AL10","BTK-W00","BTK-AL00","SCMR-W09","SCMR-AL09",
                    "DBY-W09","DBR-W00","DBR-W10","DMG-W00","TGR-W10","DBY2-W00",
                    "DBY2-AL00","AGS2-W09","AGS2-AL00","AGS3-W00D","AGS3-W00E","AGS3K-W00",
                    "AGS3K-W10","AGS3-AL00","AGS3K-AL00","AGS3K-W20","AGS3K-AL20","AGS5-W00",
                    "AGS5-AL00","AGS6-W00","AGS6-W10","HMW-W09","HMW-AL10","BZK-W00",
                    "BZK-L00","BZA-W00","BZA-L00","BZD-W00","BZD-AL00","BZD-AL10",
                    "BZC-W00","BZC-AL00","BZH-W00","BZH-W30","BXE3-W00","BVE3-W00",
                    "BXN3-W00","MON-W19","MON-AL19","BZT-W09","BZT-AL00","BZT-AL10",
                    "BZW-AL00","BZW-AL10","BZT3-W09","BZT3-AL00","BZT3-W59","BZT3-W69",
                    "BZT4-W19","BZT4-AL10","KOB2KZ-W09","KOB2KZ-AL00","BTKZ-W00","BTKZ-AL00",
                    "BZI-W00","BZI-W20","BZI-AL00","BZI-AL20","AGS5Z-W09","AGS5Z-W19",
                    "AGS5Z-AL00","BZF5-W00","BLF5-W00","BZH5-W00","BVE-W10","DBY-W09",
                    "DBY2Z-AL00","BBG7-W00","HZ-W09","HZ-W19","HZ-W29","WT-W09",
                    "WT-W19","EUL-W19","EUL-W19P","EUL-W29P","EULD-WFH9","MACH-W19",
                    "MACH-W29","MACHR-W19","MACHR-W19L","MACHR-W29","MACHR-W29BL","MACHC-WAH9LP",
                    "MACHC-WAE9LP","MACHD-WFH9","MACHD-WFH9Q","MRG-W56","MRG-W76","MRGF-16",
                    "MRGFG-16","MRGFG-32","VGHH-16","VGHH-32","WRT-W19","WRT-W19L","WRT-W29",
                    "WRT-W29L","HN-W19R","HN-W19L","WRTB-WAH9L","WRTB-WFH9L","WRTB-WFE9L",
                    "HNL-WDQ9Q","HNL-WDP9Q","HNL-WFQ9","HNL-WFP9","HNL-WFP9Q","WRTD-WDH9",
                    "WRTD-WDH9Q","WRTD-WDE9Q","WRTD-WFH9","WRTD-WFH9Q","WRTD-WFE9","WRTD-WFE9Q",
                    "EMD-W58","EMD-W56","EMD-W76","EMF-16","KLV-W19","KLV-W19DL",
                    "KLV-W29","KLVC-WAH9L","KLVC-WFH9L","KLVC-WFE9L","KLVL-WFH9","KLVL-WFE9",
                    "KLVL-WFE9Q","KLVD-WDH9","KLVD-WDH9Q","KLVD-WDE9Q","KLVD-WFH9","KLVD-WFE9",
                    "KLVL-W56W","KLVL-W76W","KLVF-16","KLVG-16","KLVG-32","FLMH-16",
                    "FLMH-32","HKD-W58","HKD-W56","HKD-W76","HKF-16","HKFG-16","HKFG-32",
                    "CREM-WFG9","CREM-WFD9","CREF-16","CREFG-16","CREFG-32","PL-W09",
                    "PL-W19","PL-W29","MRC-W00","MRC-W10BR","MRC-W50","MRC-W50R",
                    "MRC-W60","MRC-W60R","MRC-W70","Nbl-WAQ9R","Nbl-WAQ9RP","Nbl-WAQ9L",
                    "NbB-WAH9","NbB-WAH9P","NbB-WAE9P","NblL-WFQ9","NblL-WFP9","NbD-WFH9",
                    "NbD-WFE9","NbM-WDQ9D","NbM-WFQ9","NbM-WFP9","NbDE-WFH9","NbDE-WFE9",
                    "NbDE-WDH9","NbF-08","NbF-16","NbF-08","NbF-16","MDF-16",
                    "MDG-16","Boh-WAQ9R","Boh-WAQ9RP","Boh-WAQ9L","BoB-WAH9",
                    "BoB-WAH9P","BoB-WAE9P","BohL-WFQ9","BohL-WFP9","BoD-WFH9",
                    "BoD-WFE9","BoM-WFQ9","BoM-WFP9","BoDE-WFH9","BoDE-WFE9","BoDE-WDH9",
                    "BoF-16","RLEF-16","RLEG-16","MCLF-16","MCLG-16","BL-W09",
                    "BL-W19","PAK-AL09","DRC-W58","DRC-W56","DRC-W76","DRR-W56",
                    "DRR-W76","GK-G58","GK-G56","GK-W76","NBZ-WBH9","NBZ-WBM9",
                    "NBZ-WBE9","NDZ-WDH9A","NDZ-WFH9A","NDZ-WFE9A","NFZ-WDH9","NFZ-WFH9",
                    "NFZ-WFH9D","NFZ-WFE9","BBZ-WBH9","BBZ-WBE9","BDZ-WDH9A","BDZ-WFH9A",
                    "BDZ-WFE9A","WRTDZ-WFH9","WRTDZ-WFE9","KLCZ-WDH9","KLCZ-WDH9B","KLCZ-WFH9",
                    "KLVDZ-WDH9AQ","KLVDZ-WFH9","KLVDZ-WFH9B","KLVDZ-WFE9","KLVFZ-W56","KLVFZ-006",
                    "KLVFZ-W76","KLVFZ-001","MDZ-WDH9A","MDZ-WDH9B","MDZ-WFH9A","MDZ-WFE9A",
                    "MDZ-WFE9B","MRGFZ-5651","MRGFZ-7651","MRGFZ-W7611","YTSFZ-5651TP","YTSFZ-7611T",
                    "YTGZ-5651SP","YTSGZ-5651TP","YTGZ-5611SP","YTGZ-7611S","YTSGZ-7611TP","YTFZ-5851S",
                    "YTFZ-5851SP","YTFZ-5651S","YTFZ-5651SP","YTFZ-7651S","YTFZ-7651SP","KLVG-16Z3-xxx",
                    "KLVG-16Z2-xxx","KLVG-16Z1-xxx","KLVU-WDU0","KLVU-WDU0B","KLVV-W5821","HEGE-550",
                    "HEGE-550B","HEGE-560","HEGE-560B","HEGE-560S","HEGE-570","HD55THAA",
                    "HD65THAA","HD75THAA","HD75FREA","HD85THAA","HD98SOKA","HD65FRUA",
                    "HD75FRUA","HD65FRUB","HD75FRUB","HD75ARKB","HD85ARKB","HD75ARKA",
                    "HD85ARKA","HD98ARKA","PLAT-760","HD55KANB","HD55KANC","HD55KANS",
                    "HD65KANA","HD65KANS","HD75KANA","HD75KANS","HD55AJMA","HD65AJMA",
                    "HD75AJMA","HD55DESU","HD65DESU","HD86KEPA","HD65AJMS","HD75AJMS",
                    "HD86AJMS","HDB5256H","HDB5266H","HDB5276H","HD55DESA","HD55DESZ",
                    "HD55DESY","HD55DESV","HD55DESS","HD65DESA","HD65DESZ","HD65DESY",
                    "HD65DESV","HD75DESA","HD43KHAA","HD55KHAA","HD55KHAS","HD65KHAA",
                    "HD65KHAS","HD65FRUC","HD75FRUC","HD65MILA","HD75MILA","HD86KHAA",
                    "HD65QINA","HD75QINA","HD86QINA","HD55KUNA","HD65KUNA","HD75KUNA",
                    "HD6XQINA","HD7XQINA","HD8XQINA","HD55KUNL","HD65KUNL","HD75KUNL",
                    "HD55DESB","HD65DESB","HD55KANY","HD65KANY","HEGE-550AX","HEGE-550X",
                    "BLM-00","Leo-B09","Leo-B19","Leo-L00E","Leo-L09S","Leo-L19E",
                    "LEO-DLXXU","GLL-AL00","GLL-AL30","GLL-AL01","GLL-AL08","GLL-AL09",
                    "ARC-AL00","MDS-AL00","MDS-AL10","CLB-B19","CLB-B39","ELA-B19",
                    "FTN-B19","DAN-B19","LTN-B19","HCT-B19","VID-B19","VID-B99",
                    "MIL-B19","JPT-B19","JPT-B29","FRG-B19","ODN-B19","FRG-B19",
                    "ODN-B19","ARA-B19","PNX-B19","RUN-B19","RUN-B29","OCF-B29",
                    "AND-B19","TIA-B19","TIA-B29","TIA-B19","YDA-B09S","YDA-B19S",
                    "YDA-B19V","SLO-B19","MLY-B10","MLY-B11","SGA-B19","MIL-B29B",
                    "JPT-B29B","ODN-B99","GLL-AL30B","GLL-AL09B","MLY-B10","PNX-B19B",
                    "ARC-AL2B","ERS-B29","TER-B09","TER-B29","AW70-B29","ADS-B29",
                    "TER-B29S","AW70-B39","AW70-B49","FRA-B19","FRA-B29","FRA-B29B",
                    "FRA-B39","LEA-B19","LEA-B29","ASK-B19","ASK-B29","KIM-B19",
                    "KIM-B29","GMN-BX9","GRU-B09","JNS-BX9","FDS-B19","FDS-B49",
                    "LEA-B29B","KIM-B19B","SIM-AL00", "NEO-AL10", "ALX-AL10", "ASN-AL10",
                    "NIK-AL00","KTY-L10","KTY-L10D","TGR-L10","ALA-AL10","AHP-AL10",
                    "CMG0-PER","FIJ-CG020","EVI-CG010","LFT-G00","ALI-CG01"

                    };

    /** 按设备型号判断是否为华为系设备 */
    boolean modelListed = Arrays.asList(huaweiModels).contains(Build.MODEL);

    // && binds tighter than ||, so a listed model yields true even when the manufacturer is null.
    return manufacturer != null && manufacturer.toLowerCase(Locale.ROOT).contains("huawei")
            || modelListed;
  }

  /**
   * Executes the request and returns PluginResult.
   *
   * @param action            The action to execute.
   * @param args              JSONArry of arguments for the plugin.
   * @param callbackContext   The callback id used when calling back into JavaScript.
   * @return                  True if the action was valid, or false if not.
   * @throws JSONException
   */
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    // Every action resets the shared state first, so values from an earlier call never leak into
    // this one. The defaults ask for one clip, duration 0, normal quality and the default camera.
    this.callbackContext = callbackContext;
    this.limit = 1;
    this.duration = 0;
    this.highquality = false;
    this.frontcamera = false;
    this.results = new JSONArray();
    this.applicationId = (String) BuildHelper.getBuildConfigValue(cordova.getActivity(), "APPLICATION_ID");
    this.applicationId = preferences.getString("applicationId", this.applicationId);

    // Options are read from the first argument only when it is a JSON object. For getFormatData
    // that argument is a string, so optJSONObject gives null and the defaults stay.
    JSONObject options = args.optJSONObject(0);
    if (options != null) {
      // The opt getters fall back to the given defaults when a key is missing or has the wrong
      // type, so a partial options object is accepted.
      limit = options.optLong("limit", 1);
      duration = options.optInt("duration", 0);
      highquality = options.optBoolean("highquality", false);
      frontcamera = options.optBoolean("frontcamera", false);
    }

    // getFormatData expects the file URL and the MIME type as the first two arguments. A missing
    // argument makes getString throw JSONException out of execute.
    if (action.equals("getFormatData")) {
      callbackContext.success(this.getFormatData(args.getString(0), args.getString(1)));
      return true;
    }
    else if (action.equals("captureVideo")) {

      this.applicationId = (String) BuildHelper.getBuildConfigValue(cordova.getActivity(), "APPLICATION_ID");
      this.applicationId = preferences.getString("applicationId", this.applicationId);
      // getPreferences(Context.MODE_PRIVATE) is the activity's private preferences. A missing key
      // reads as "false", so the first capture shows the dialog.
      enableVideoCameraPermissionTag = cordova.getActivity().getPreferences(Context.MODE_PRIVATE).getString(ENABLE_VIDEO_CAMERA_PERMISSION_TAG, "false");
      LOG.d(TAG, "cameraLauncher execute() isHuaweiDevice() = " + isHuaweiDevice());
      // The OK button stores "true", so the dialog appears only until the user accepts it once.
      // After that, capture goes straight to the permission check.
      if(enableVideoCameraPermissionTag.equals("false")){

        showCustomDialog(action, args, callbackContext);

      } else {

        callCaptureVideo(duration, highquality, frontcamera);
      }

      // Returns at once; the outcome reaches JavaScript later through the stored callback, after
      // the dialog, permission or camera activity finishes.
      return true;
    }
    // An unmatched action returns false, which Cordova reports to JavaScript as an invalid action.
    return false;
  }

    /**
     * Shows a consent dialog inflated from the plugin layout, with its title and body set from the
     * constants. OK saves the consent flag and starts capture; Exit leaves the JavaScript call
     * pending. The action and args parameters are not read.
     */
    private void showCustomDialog(final String action,final JSONArray args,final CallbackContext callbackContext) {
      final AlertDialog.Builder builder=new AlertDialog.Builder(cordova.getContext());
      View view = LayoutInflater.from(cordova.getContext()).inflate(R.layout.enable_permissions_dialog_layout, null);
      builder.setInverseBackgroundForced(true);
      builder.setView(view);
      final AlertDialog dialog = builder.create();
      // The back key cannot dismiss the dialog, so the user must pick one of the two buttons, each
      // of which decides what happens to the callback.
      dialog.setCancelable(false);
      ((TextView)view.findViewById(R.id.tvTitle)).setText(DIALOG_TITLE);
      ((TextView)view.findViewById(R.id.tvContent)).setText(DIALOG_CONTENT);
      // 确定
      Button sureBtn = view.findViewById(R.id.btnOk);
      sureBtn.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
          LOG.d(TAG, "sureBtn.onClick()");
          // This is the same activity-private preferences file execute reads. commit writes
          // synchronously, so the flag is stored before capture starts.
          SharedPreferences preferences = cordova.getActivity().getPreferences(Context.MODE_PRIVATE);
          SharedPreferences.Editor editor = preferences.edit();
          editor.putString(ENABLE_VIDEO_CAMERA_PERMISSION_TAG, "true");
          editor.commit();
          dialog.dismiss();
          // Any exception thrown while starting capture is turned into an error result carrying
          // its message instead of escaping the click handler.
          try {
            callCaptureVideo(duration, highquality, frontcamera);
          } catch (Exception e) {
            LOG.d(TAG, "showCustomDialogAnim JSONException = " + e.getMessage());
            callbackContext.error(e.getMessage());
          }

        }
      });
      // 退出
      Button cancelBtn = view.findViewById(R.id.btnExit);
      //退出按钮的下划线
      cancelBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

      cancelBtn.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
          dialog.dismiss();
          // NO_RESULT with keepCallback set sends neither success nor error, so the JavaScript
          // callback stays open after Exit.
          PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
          r.setKeepCallback(true);
          callbackContext.sendPluginResult(r);
        }
      });
      dialog.show();


    }

  private JSONObject getFormatData(String fileUrl, String mimeType) throws JSONException {
    Uri fileUri;
    // A URL already starting with "file:" is parsed as is; any other string is treated as a plain
    // path and wrapped with Uri.fromFile.
    if(fileUrl.startsWith("file:")) {
      fileUri = Uri.parse(fileUrl);
    } else {
      fileUri = Uri.fromFile(new File(fileUrl));
    }
    JSONObject obj = new JSONObject();
    // These defaults are what the caller receives for non-video types or when the file fails to
    // load. Bitrate and codecs are never filled in afterwards.
    obj.put("height", 0);
    obj.put("width", 0);
    obj.put("bitrate", 0);
    obj.put("duration", 0);
    obj.put("codecs", "");

    // The string "null" is handled as well as null and empty, because JSONArray.getString turns a
    // JSON null argument into that text.
    if (mimeType == null || "".equals(mimeType) || "null".equals(mimeType)) {
      mimeType = FileHelper.getMimeType(fileUri, this.cordova);
    }
    Log.d(LOG_TAG, "Mime type = " + mimeType);

    // Compared with equals, so the type must match exactly, letter case included, for the file to
    // be probed.
    if (mimeType.equals(VIDEO_3GPP) || mimeType.equals(VIDEO_MP4)) {
      // The original fileUrl string is passed to MediaPlayer, not the URI built above.
      obj = getAudioVideoData(fileUrl, obj);
    }

    return obj;
  }

  /**
   * Retrieves the duration of the media at the specified file url.
   *
   * @param fileUrl           The url of the media file
   * @param obj               The JSONObject that represents the MediaFileData that the duration data is added to.
   * @return                  A JSONObject that represents the MediaFileData
   * @throws JSONException
   */
  private JSONObject getAudioVideoData (String fileUrl, JSONObject obj) throws JSONException {
    // prepare loads the media synchronously on the calling thread; the getters below are only
    // meaningful after it succeeds.
    MediaPlayer player = new MediaPlayer();
    try {
      player.setDataSource(fileUrl);
      player.prepare();
      // MediaPlayer reports milliseconds, and integer division truncates: 2500 ms is stored as 2.
      obj.put("duration", player.getDuration() / 1000); // The duration property is always expressed in seconds.
      obj.put("height", player.getVideoHeight());
      obj.put("width", player.getVideoWidth());
    }
    catch (IOException e) {
      Log.d(LOG_TAG, "Error: loading video file");
    }
    finally {
      // Releasing in finally frees the player's native resources on both the success and the
      // failure path.
      player.release();
    }
    return obj;
  }

  /**
   * Picks the app's cache directory on external storage when it is mounted, for example
   * /storage/emulated/0/Android/data/<package>/cache, and otherwise the internal cache directory.
   */
  private String getTempDirectoryPath() {
    File cache = null;

    // SD Card Mounted

    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      cache = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
              "/Android/data/" + cordova.getActivity().getPackageName() + "/cache/");
    }
    // Use internal storage
    else {
      cache = cordova.getActivity().getCacheDir();
    }

    // Create the cache directory if it doesn't exist
    cache.mkdirs();
    // The mkdirs result is ignored; an existing directory is left as it is and its absolute path
    // is returned either way.
    return cache.getAbsolutePath();
  }

  /**
   * Sets up an intent to capture video.
   */
  private void callCaptureVideo(int duration, boolean highquality, boolean frontcamera) {

      // Capture starts at once only when nothing is missing. Otherwise permissions are requested
      // the first time, and every later attempt gets an ERROR "show setting" result instead of a
      // new request.
      String[] missingPermissions = determineMissingPermissions();
      if (missingPermissions.length==0) {
          captureVideo(duration, highquality, frontcamera);
      } else {

        //判断是否已经申请过权限
        SharedPreferences sp = cordova.getContext().getSharedPreferences("VideoCapturePlus",Context.MODE_PRIVATE);
        // This flag lives in a separate "VideoCapturePlus" preferences file, not in the activity
        // preferences that hold the dialog flag.
        String priRequest = sp.getString("request","");
        if (priRequest.equals("true")){
          callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"show setting"));
        } else {
          //第一次调用我们将标识设置为true
          SharedPreferences.Editor editor = sp.edit();
          // The flag is set before the request is made, so it stays set whatever the user answers
          // to the system prompt.
          editor.putString("request","true");
          editor.commit();

          // The answer arrives in onRequestPermissionResult with the CAPTURE_VIDEO request code.
          PermissionHelper.requestPermissions(this, CAPTURE_VIDEO,missingPermissions);
        }
      }

  }

    /**
     * Maps the granted state of storage, camera and audio to the array of permissions to request.
     * The all-granted case keeps the empty array, which callCaptureVideo reads as ready to record.
     */
    private String[] determineMissingPermissions() {
        boolean storage = PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean camera = PermissionHelper.hasPermission(this,Manifest.permission.CAMERA);
        boolean audio = PermissionHelper.hasPermission(this,Manifest.permission.RECORD_AUDIO);
        String[] missingPermissions = new String[]{};

        // Example: storage granted and both camera and audio denied gives {CAMERA, RECORD_AUDIO}.
        if (storage && !camera && !audio){
            //将index修改为audio和camera权限
            missingPermissions =new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        } else if (storage && camera && !audio){
            //将index修改为audio权限
            missingPermissions =new String[] {Manifest.permission.RECORD_AUDIO};
        } else if (storage && !camera && audio){
            missingPermissions = new String[]{Manifest.permission.CAMERA};
        } else if (!storage && camera && !audio){
            missingPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO};
        } else if (!storage && !camera && audio){
            missingPermissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
        } else if (!storage && !camera && !audio){
            // With all three missing, the static permissions array is returned, ordered camera,
            // storage, audio.
            missingPermissions = permissions;
        }

        return missingPermissions;
    }

    /**
     * Builds the system video capture intent from the stored options and starts it, so the
     * finished recording returns to onActivityResult.
     */
    private void captureVideo(int duration, boolean highquality, boolean frontcamera) {
      Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
      // The output extra is the content-URI string returned for the cache directory path, or null
      // when no MediaStore row matches that path.
      intent.putExtra(MediaStore.EXTRA_OUTPUT, getVideoContentUriFromFilePath(cordova.getActivity(), getTempDirectoryPath()));
      if (highquality) {

        // MediaStore defines quality 1 as high and 0 as low.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
      } else {

        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
      }
      if (frontcamera) {

        // This is a plain string key, not a MediaStore constant; camera apps that don't read it
        // use their default camera.
        intent.putExtra("android.intent.extras.CAMERA_FACING", CameraInfo.CAMERA_FACING_FRONT);
      }
      // EXTRA_DURATION_LIMIT exists from API 8 on, which is the first level above ECLAIR_MR1.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {

        // The limit is given in seconds, per MediaStore.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, duration);
      }
      // Registering this plugin as the receiver routes the result back to its own
      // onActivityResult.
      this.cordova.startActivityForResult(this, intent, CAPTURE_VIDEO);
    }

  public static String getVideoContentUriFromFilePath(Context context, String filePath) {
    ContentResolver contentResolver = context.getContentResolver();
    Uri videoCollection;
    videoCollection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
    String[] projection = new String[]{
            MediaStore.Video.Media._ID
    };
    String selection = MediaStore.Video.Media.DATA + " LIKE ?";
    String[] selectionArgs = new String[]{filePath};
    String[] fileProjection =new String[]{
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.RELATIVE_PATH
    };
    Cursor relativePathCursor = contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            fileProjection,
            "relative_path=?",
            new String[] { filePath },
            null
    );
    if (relativePathCursor != null) {
      relativePathCursor.close();
    }

    // Only _ID is projected, and when several rows match, the first one returned is used.
    Cursor cursor = contentResolver.query(videoCollection,projection,selection,selectionArgs,null);

    long id  = -1;
    String uriStr;

    if (cursor.getCount()>0) {

      cursor.moveToFirst();
      // The column index is looked up by name from the projection, so it stays right if the
      // projection gains columns.
      id = cursor.getLong(cursor.getColumnIndex(projection[0]));

    }

    // The cursor is closed before the result string is built, on both the found and not-found
    // paths.
    cursor.close();
    // -1 stays only when no row was read, and that case returns null.
    if (id != -1) {
      uriStr = videoCollection.toString() + "/" + id;
    } else {
      //如果之前不存在
      return null;
    }

    return uriStr;
  }

    /**
     * processes the result of permission request
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {
        // A single denied permission fails the whole request with PERMISSION_DENIED_ERROR as the
        // payload, and capture is not started.
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                this.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, PERMISSION_DENIED_ERROR));
                return;
            }
        }
        // Capture resumes with the options stored by execute, because the permission callback
        // carries none of its own.
        switch (requestCode) {
            case CAPTURE_VIDEO:
                captureVideo(duration, highquality, frontcamera);
                break;
        }

    }

    /**
     * Handles the end of each capture. A successful clip is added to results, and either the full
     * array is sent or another capture is started. Cancel or failure sends any clips already
     * collected as success, or an error when there are none.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case CAPTURE_VIDEO:
          Uri uri = null;
          // Do we have the video-uri?
          if (intent != null) {
            // The camera app may return the recorded video's URI as the intent data; when it does,
            // that URI takes priority.
            uri = intent.getData();
          }
          // If not, we'll use the temp-file
          if (uri == null) {
            // Falls back to a fixed file name in the cache directory when the camera app returned
            // no URI.
            uri = Uri.fromFile(new File(getTempDirectoryPath(), "VideoCapturePlus.avi"));
          }


          // If we still don't have a filename, we're decending into fail-mode
          if (uri==null) {
            this.fail(createErrorObject(CAPTURE_NO_MEDIA_FILES, "Error: data is null"));
            break;
          }

          // createMediaFile blocks until its background task finishes and returns null if that
          // task failed.
          JSONObject mediaFile = createMediaFile(uri);
          if (mediaFile == null) {
            this.fail(createErrorObject(CAPTURE_NO_MEDIA_FILES, "Error: data is null"));
            break;
          }
          results.put(mediaFile);

          // Example with limit 2: the first clip leaves length 1, so capture runs again; the
          // second makes it 2, and both are sent. A limit of 0 or less succeeds after the first
          // clip.
          if (results.length() >= limit) {
            // Send Uri back to JavaScript for viewing video
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, results);
            this.callbackContext.sendPluginResult(pluginResult);
          } else {
            // still need to capture more video clips
            callCaptureVideo(duration, this.highquality, this.frontcamera);
          }
          break;

      }
    }
    else if (resultCode == Activity.RESULT_CANCELED) {
      // If we have partial results send them back to the user
      if (results.length() > 0) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, results);
        this.callbackContext.sendPluginResult(pluginResult);
      }
      // user canceled the action
      else {
        this.fail(createErrorObject(CAPTURE_NO_MEDIA_FILES , "Canceled."));
      }
    }
    else {
      // If we have partial results send them back to the user
      if (results.length() > 0) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, results);
        this.callbackContext.sendPluginResult(pluginResult);
      }
      // something bad happened
      else {
        this.fail(createErrorObject(CAPTURE_NO_MEDIA_FILES , "Did not complete!"));
      }
    }
  }

  /**
   * Creates a JSONObject that represents a File from the Uri
   *
   * @param data      the Uri of the audio/image/video
   * @return a JSONObject that represents a File
   */
  private JSONObject createMediaFile(Uri  data) {
    // Resolves the URI to a File on Cordova's thread pool and waits for it with get(), so the
    // calling thread blocks until the task is done.
    Future<JSONObject> fileObj=cordova.getThreadPool().submit(new Callable<JSONObject>() {
      @Override
      public JSONObject call() throws Exception {
        File fp = webView.getResourceApi().mapUriToFile(data);
        JSONObject obj = new JSONObject();

        try {
          // File properties
          obj.put("name", fp.getName());
          obj.put("fullPath", fp.toURI().toString());
          // The suffix test is case-sensitive; .3gp and .3gpp get the 3GPP type directly, and
          // other names are looked up through FileHelper.
          if (fp.getAbsoluteFile().toString().endsWith(".3gp") || fp.getAbsoluteFile().toString().endsWith(".3gpp")) {
            obj.put("type", VIDEO_3GPP);
          } else {
            obj.put("type", FileHelper.getMimeType(Uri.fromFile(fp), VideoCapturePlus.this.cordova));
          }

          // File.lastModified gives milliseconds since the epoch; it and length both yield 0 for a
          // file that doesn't exist.
          obj.put("lastModifiedDate", fp.lastModified());
          obj.put("size", fp.length());
        } catch (JSONException e) {
          // A JSON failure only prints the trace, so an object holding the fields added so far is
          // still returned.
          e.printStackTrace();
        }
        return obj;
      }
    });

       try {
           // An exception thrown inside call, such as one caused by a null file, surfaces here as
           // ExecutionException and leads to a null return.
           return fileObj.get();
       }catch (InterruptedException e) {
           e.printStackTrace();
       }catch (ExecutionException e) {
           e.printStackTrace();
       }

    return null;
  }

  /**
   * Creates a JSONObject with the passed in error code and message.
   *
   * @param code      The error code
   * @param message   The error message
   * @return JSONObject containing the errorCode and message
   */
  private JSONObject createErrorObject(int code, String message) {
    // For example, (3, "Canceled.") produces {"code":3,"message":"Canceled."}; a JSON failure
    // leaves whatever fields were set.
    JSONObject obj = new JSONObject();
    try {
      obj.put("code", code);
      obj.put("message", message);
    } catch (JSONException e) {
    }
    return obj;
  }

  /**
   * Sends an error result with the JSON Object.
   *
   * @param err   JSONObject error
   */
  public void fail(JSONObject err) {
    // Reports through the callback of the current execute call; an error result also closes that
    // JavaScript callback.
    this.callbackContext.error(err);
  }
}
