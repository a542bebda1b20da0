package com.selsatec.android;

/**
 * 即UriHelper（getFileFromUri）。
 */
public class FileHelper extends UriHelper
{
}
