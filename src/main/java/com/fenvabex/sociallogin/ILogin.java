/*
 * Common entry point that each social login class implements to begin login.
 */
package com.fenvabex.sociallogin;

interface ILogin {
    void startLogin();
}
