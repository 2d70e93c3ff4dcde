/*
 * Pins down ReturnData.isValid on bodies parsed by Gson. A body is valid only with a code of zero
 * and a data field present.
 */
package com.cydelix.http.biz.resp;

import static org.junit.Assert.*;

import com.cydelix.AppTestBase;
import com.google.gson.Gson;

import org.junit.Test;

public class ReturnDataTest extends AppTestBase {

    private static boolean valid(String json) {
        return new Gson().fromJson(json, ReturnData.class).isValid();
    }

    @Test
    public void validOnlyWithCodeZeroAndData() {
        assertTrue(valid("{\"code\":0,\"data\":{\"freeConfCountdownMin\":5}}"));
        // A missing code counts as zero, so a body with only data is valid. A body with code 0 but
        // no data is not.
        assertTrue(valid("{\"data\":\"x\"}"));
        assertFalse(valid("{\"code\":0,\"msg\":\"empty\"}"));
        assertFalse(valid("{\"code\":401,\"data\":\"x\"}"));
    }
}
