// Stand-in for the phone-number sign-in SDK's per-carrier config (com.mobile.auth.gatewayauth.model):
// TokenHolder only names the type.
package com.mobile.auth.gatewayauth.model;

public class VendorConfig {
}
