/*
 * Subclasses the AndroidX FileProvider without changes, serving files through content URIs.
 */
package ru.zaldavan.utils;

import androidx.core.content.FileProvider;

public class ChasFileProvider extends FileProvider {
}
