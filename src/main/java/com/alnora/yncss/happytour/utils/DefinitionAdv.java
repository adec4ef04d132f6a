package com.alnora.yncss.happytour.utils;

import com.alnora.yncss.MyApp;

import java.io.File;

public class DefinitionAdv {

    /**
     * The folder, inside the app's own files folder, that holds the clips under raw/.
     */
    public static String getResourcefolder() {
        return MyApp.getInstance().getFilesDir() + File.separator + "resource";
    }
}
