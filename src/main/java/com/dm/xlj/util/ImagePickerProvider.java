/*
 * Subclasses FileProvider without adding any behavior, giving the app its own provider class.
 */
package com.dm.xlj.util;

import android.support.v4.content.FileProvider;

public class ImagePickerProvider extends FileProvider {
}
