/*
 * Checks one authenticated API call end to end. After a phone number logs in, fetchUserInfo must
 * come back as a UserInfo with uid 10001 and hospital 1, values the test server returns only for a
 * valid token.
 */
package com.evnotra.doctor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DoctorApiTest {

    @Test
    public void callReachesTheOfficeHostWithTheTokenAndComesBackAsEntity() {
        Context app = RuntimeEnvironment.getApplication();
        AppTestSupport.logIn(app, "13800000001");
        // user/info answers only a known access_token, on the host its "base-url:api" header names
        Object[] out = AppTestSupport.outcome(DoctorApi.fetchUserInfo(app));
        // out[0] holds the result. out[1] goes into the failure message when the result is not a
        // UserInfo.
        assertTrue(String.valueOf(out[1]), out[0] instanceof UserInfo);
        UserInfo info = (UserInfo) out[0];
        assertEquals(10001, info.getUid());
        assertEquals(1, info.getHospital_id());
    }
}
