/*
 * Inherits all of androidx FileProvider's behavior unchanged, giving it a separate class to
 * register as its own provider.
 */
package com.melberix.lunar.util;

import androidx.core.content.FileProvider;

public class MISFileProvider extends FileProvider {
}
