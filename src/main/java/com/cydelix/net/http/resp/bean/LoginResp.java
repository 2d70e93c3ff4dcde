package com.cydelix.net.http.resp.bean;

/**
 * The login data of the signed-in user.
 */
public class LoginResp {
}
