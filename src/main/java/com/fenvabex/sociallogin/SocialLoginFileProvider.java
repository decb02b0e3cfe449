/*
 * Declares a FileProvider subclass with no added behaviour.
 */
package com.fenvabex.sociallogin;

import androidx.core.content.FileProvider;

public class SocialLoginFileProvider extends FileProvider {
}
