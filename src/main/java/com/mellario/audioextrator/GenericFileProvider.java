package com.mellario.audioextrator;

import android.support.v4.content.FileProvider;

/**
 * The app's FileProvider, under the authority com.mellario.audioextrator.my.package.name.provider.
 */
public class GenericFileProvider extends FileProvider {
}
