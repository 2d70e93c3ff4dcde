/*
 * Checks runtime permissions for the app. lacksPermissions tests a list of permissions against the
 * application context. The two static methods decide whether microphone recording is allowed,
 * picking the method by platform level: the runtime permission check from Marshmallow on, a
 * reflective AppOpsManager.checkOp call where AndroidVersion reports KitKat, and a trial recording
 * from the microphone below KITKAT. checkRecordAudioRecPerm also keeps an "audioPermAsked" flag
 * through SharedUtils, so the first check can request the permission and report DEFAULT rather
 * than DENIED, while later checks report GRANTED or DENIED.
 */
package com.cydelix.tangmeeting.util;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cydelix.net.utils.LogUtil;

import java.lang.reflect.Method;

public class PermissionsChecker
{
    private Context mContext;

    public PermissionsChecker(Context context)
    {
        mContext = context.getApplicationContext();
    }

    // true means at least one permission is not granted and needs a request
    public boolean lacksPermissions(String... permissions)
    {
        // Stops at the first denied permission; an empty list returns false.
        for(String permission : permissions)
        {
            if(lacksPermission(permission))
            {
                return true;
            }
        }

        return false;
    }

    private boolean lacksPermission(String permission)
    {
        // Only PERMISSION_DENIED counts as lacking, so any other result is treated as granted.
        return ContextCompat.checkSelfPermission(mContext,permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Returns a plain yes or no without requesting anything; on the pre-Marshmallow paths, a
     * failed reflective call or a recording that cannot start both leave the result false.
     */
    public static boolean hasRecordAudioPerm(Context context)
    {
        boolean hasPermission = false;
        if(AndroidVersion.hasMarshmallow())
        {
            // record audio permission
            int permissionCheck = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.RECORD_AUDIO);
            Log.d("tangphone","--> permission check:"+permissionCheck);
            hasPermission = (permissionCheck != PackageManager.PERMISSION_DENIED);
        }
        else
        {
            // before M
            // test kitkat version
            boolean testHasPermissionToRecordAudio =false;
            if (AndroidVersion.hasKitkat())
            {
                // check permission by KITKAT
                AppOpsManager appOpsManager
                        = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
                Method method;
                try
                {
                    // checkOp taking an int op code is reached through reflection; any exception
                    // from the lookup or the call is printed and leaves the flag false.
                    method = AppOpsManager.class.getMethod("checkOp",
                                                              int.class, int.class, String.class);

                    // 27 is the hidden AppOpsManager.OP_RECORD_AUDIO
                    Integer mode = (Integer)method.invoke(
                            appOpsManager,27,android.os.Binder.getCallingUid(),
                            context.getApplicationContext().getPackageName());

                    Log.d("tangphone","--> permission mode:"+mode);

                    testHasPermissionToRecordAudio = (mode != AppOpsManager.MODE_IGNORED);
                }
                catch(Exception exp)
                {
                    exp.printStackTrace();
                }
            }

            boolean checkRecAudioFlag = false;
            // Below KITKAT the microphone is opened for real at 44100 Hz stereo 16-bit with the
            // minimum buffer size, and the permission counts as present only if the recorder
            // reaches RECORDSTATE_RECORDING.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            {
                int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                try
                {
                    audioRecord.startRecording();

                    if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
                    {
                        checkRecAudioFlag = true;
                    }
                    audioRecord.stop();
                    audioRecord.release();
                }
                catch(IllegalStateException exp)
                {
                    checkRecAudioFlag = false;
                    audioRecord.release();
                }
            }

            // Either test succeeding is enough to report the permission as present.
            hasPermission = (checkRecAudioFlag|testHasPermissionToRecordAudio);
        }

        return hasPermission;
    }

    /**
     * checkAndRequest asks for the permission only when the context is an Activity; the answer
     * arrives in that Activity's onRequestPermissionsResult with request code 11.
     */
    public static PermState checkRecordAudioRecPerm(Context context, boolean checkAndRequest)
    {
        // DEFAULT is returned when a first Marshmallow-or-later check finds the permission denied,
        // and when the reflective KitKat check throws.
        PermState ret = PermState.DEFAULT;
        // Whether a check has already run; it is read once here, so the writes below affect only
        // later calls.
        boolean bHasShowed = (Boolean)SharedUtils.get(context,"audioPermAsked",false);
        if(AndroidVersion.hasMarshmallow())
        {
            // record audio permission
            int permissionCheck = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.RECORD_AUDIO);
            // On a first check with the permission denied, the result stays DEFAULT even after a
            // request is sent, because the user has not answered yet.
            if(!bHasShowed)
            {// first check
                LogUtil.i("tangphone","--> first check perm");
                if(permissionCheck == PackageManager.PERMISSION_DENIED)
                {// permission not granted yet
                    if(checkAndRequest)
                    {
                        if(context instanceof Activity)
                        {
                            ActivityCompat.requestPermissions(((Activity)context),
                                    new String[]{Manifest.permission.RECORD_AUDIO},
                                    11);
                            // The flag is set only after a request has really been sent, so a call
                            // with checkAndRequest false or a non-Activity context keeps the next
                            // call on this first-check path.
                            SharedUtils.put(context,"audioPermAsked",true);
                        }
                    }

                    LogUtil.i("tangphone","--> first check perm, denied");

                }
                else
                {
                    ret = PermState.GRANTED;

                    LogUtil.i("tangphone","--> first check perm, granted");
                }
            }
            else
            {
                // After the first check, a denial is reported as DENIED instead of DEFAULT.
                ret = permissionCheck != PackageManager.PERMISSION_DENIED ?
                        PermState.GRANTED :PermState.DENIED;
            }
        }
        else
        {
            // before M
            // test kitkat version
            if (AndroidVersion.hasKitkat())
            {
                // check permission by KITKAT
                AppOpsManager appOpsManager
                        = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
                Method method;
                try
                {
                    method = AppOpsManager.class.getMethod("checkOp",
                                                              int.class, int.class, String.class);

                    // 27 is the hidden AppOpsManager.OP_RECORD_AUDIO
                    Integer mode = (Integer)method.invoke(
                            appOpsManager,27,android.os.Binder.getCallingUid(),
                            context.getApplicationContext().getPackageName());

                    // Same rule as hasRecordAudioPerm: any mode except MODE_IGNORED gives GRANTED.
                    ret = (mode != AppOpsManager.MODE_IGNORED) ? PermState.GRANTED: PermState.DENIED;
                }
                catch(Exception exp)
                {
                    exp.printStackTrace();
                }
                // Before Marshmallow no request dialog is shown, so the flag is set as soon as one
                // check has run.
                if(!bHasShowed)
                {
                    SharedUtils.put(context, "audioPermAsked", true);
                }
            }

            boolean checkRecAudioFlag = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            {
                int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                try
                {
                    audioRecord.startRecording();

                    if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
                    {
                        checkRecAudioFlag = true;
                    }
                    audioRecord.stop();
                    audioRecord.release();

                    ret = checkRecAudioFlag ? PermState.GRANTED: PermState.DENIED;
                }
                catch(IllegalStateException exp)
                {
                    // A recorder that fails to start means DENIED; the recorder is released on
                    // both paths.
                    checkRecAudioFlag = false;
                    audioRecord.release();

                    ret = PermState.DENIED;
                }
                if(!bHasShowed)
                {
                    SharedUtils.put(context, "audioPermAsked", true);
                }
            }
        }

        return ret;
    }
}
