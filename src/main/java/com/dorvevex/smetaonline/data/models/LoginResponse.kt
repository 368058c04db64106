/*
 * Holds the token string that a login response returns.
 */
package com.dorvevex.smetaonline.data.models

data class LoginResponse(val token: String)
