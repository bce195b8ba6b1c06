/*
 * Login result; its integer flags are read as Booleans below.
 */
package com.cybemex.wei.bean

data class LoginResponse(val role_type: Int, val token: String, val has_create_company: Int) {

    fun hasCompany(): Boolean {
        // Only exactly 1 counts as true.
        return has_create_company == 1
    }

    fun hasRole(): Boolean {
        // Any nonzero value, even a negative one, counts as true.
        return role_type != 0
    }
}
