/*
 * Tests three utility helpers under Robolectric: the saved language of LanguageSettingUtil, the
 * permission checks of PermissionsChecker, and a SerializableUtil round trip of a ReturnData. All
 * three tests use the one Application from RuntimeEnvironment, so a permission granted or a
 * language saved earlier in a test still holds for the checks that follow it.
 */
package com.cydelix.tangmeeting.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.cydelix.AppTestBase;
import com.cydelix.http.biz.resp.ReturnData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UtilHelpersTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void languageIsSavedAndNamed() {
        // Resetting first stops a language saved by another test from replacing the expected
        // default "en-US".
        LanguageSettingUtil.getInstance(app).reset();
        LanguageSettingUtil u = LanguageSettingUtil.getInstance(app);
        assertEquals("en-US", u.getLanguageString());
        u.saveLanguage(LanguageSettingUtil.CHINESE);
        // Reads through a fresh getInstance call, so the saved value has to be visible there and
        // not only on the held instance u.
        assertEquals("zh", LanguageSettingUtil.getInstance(app).getLanguage());
        assertEquals("zh-CN", u.getLanguageString());
        u.saveLanguage(LanguageSettingUtil.JAPANESE);
        assertEquals("ja-JP", u.getLanguageString());
        u.reset();
    }

    @Test
    public void permissionsAndRecordAudioChecks() {
        PermissionsChecker checker = new PermissionsChecker(app);
        assertTrue(checker.lacksPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA);
        assertFalse(checker.lacksPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA));

        // Both checks on the plain Application give DEFAULT, so the answer does not move on with
        // repeated calls.
        assertEquals(PermState.DEFAULT, PermissionsChecker.checkRecordAudioRecPerm(app, true));
        assertEquals(PermState.DEFAULT, PermissionsChecker.checkRecordAudioRecPerm(app, true));
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // With an Activity, the first check still answers DEFAULT but requests RECORD_AUDIO, as
        // the next assertion shows; the second check, with the permission still ungranted, answers
        // DENIED.
        assertEquals(PermState.DEFAULT, PermissionsChecker.checkRecordAudioRecPerm(a, true));
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertEquals(PermState.DENIED, PermissionsChecker.checkRecordAudioRecPerm(a, true));
        assertFalse(PermissionsChecker.hasRecordAudioPerm(a));
        // The test expects a grant on the Application to count for the Activity, turning the next
        // check into GRANTED.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(PermState.GRANTED, PermissionsChecker.checkRecordAudioRecPerm(a, true));
        assertTrue(PermissionsChecker.hasRecordAudioPerm(a));
    }

    @Test
    public void serializableRoundTrip() {
        ReturnData<String> sent = new ReturnData<>(0, "room 8001");
        sent.msg = "ok";
        ReturnData<?> back = (ReturnData<?>) SerializableUtil.deseralize(SerializableUtil.serialize(sent));
        assertEquals("room 8001", back.getData());
        assertEquals("ok", back.msg);
        // java.lang.Object is not Serializable, so serialize must give null here rather than
        // throw.
        assertNull(SerializableUtil.serialize(new Object()));
    }
}
