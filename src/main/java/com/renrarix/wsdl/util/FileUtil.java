/*
 * Collects the files beneath a directory by walking it recursively. Names can be limited to a
 * given ending, and subdirectories can be included as entries. Every listFiles overload ends in
 * the three-argument form. It lists the top level and hands each subdirectory to listFiles0 with
 * the same filter, so each directory comes before its own contents. deleteFiles relies on that
 * order, and two checks test for a readable file with an ending or for an existing directory.
 */
package com.renrarix.wsdl.util;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
    public static File[] listFiles(File dirFile, final String fileExtName){
        return listFiles(dirFile, fileExtName, false);
    }
    /**
     * The filter passes every directory whatever its name, so the walk can descend into it; only
     * regular files are tested against the ending, so "svc.wsdl" passes for both "wsdl" and
     * ".wsdl". Entries that are neither a file nor a directory are dropped.
     */
    public static File[] listFiles(File dirFile, final String fileExtName, boolean containsDir){
        FileFilter filter = null;
        File[] files = null;
        if(fileExtName ==null || fileExtName.length()==0){
            files = dirFile.listFiles();
        }else{
            filter = new FileFilter() {
                public boolean accept(File pathname) {
                    if(pathname.isDirectory()) return true;
                    return pathname.getName().endsWith(fileExtName);
                }
            };
            files = dirFile.listFiles(filter);
        }
        // An empty listing is returned as is; a directory that cannot be read gives null from
        // listFiles and is returned as an empty listing.
        if(files == null) return new File[0];
        if(files.length==0) return files;
        List<File> list = new ArrayList<File>();
        for(File f:files){
            if(f.isFile()) list.add(f);
            else if(f.isDirectory()) {
                if(containsDir) list.add(f);
                listFiles0(f, list, filter, containsDir);
            }
        }
        return list.toArray(new File[0]);
        
    }
    public static File[] listFiles(File dirFile){
        return listFiles(dirFile, null);
    }
    /**
     * Walks the listing from its end, so each directory, which sits before its own contents, is
     * deleted only after them; dirFile itself is not removed.
     */
    public static void deleteFiles(File dirFile){
        File[] files = listFiles(dirFile, null, true);
        for(int i = files.length; i>0; i--){
            files[i-1].delete();
        }
    }
    
    public static boolean islegalFile(File wsdlFile, String extendsName){
        if(!wsdlFile.exists()) return false;
        if(!wsdlFile.isFile()) return false;
        if(!wsdlFile.canRead()) return false;
        if(!wsdlFile.getName().endsWith(extendsName)) return false;
        return true;
    }
    public static boolean isValidDirectory(File dirFile){
        if(!dirFile.exists()) return false;
        if(!dirFile.isDirectory()) return false;
        return true;
    }
        
    /**
     * Works like the top level: files always go in, directories only when containsDir is set, and
     * the same filter is reused at every depth.
     */
    private static void listFiles0(File dirFile, List<File> list, FileFilter filter, final boolean containsDir){
        File[] files = null;
        if(filter != null){
            files = dirFile.listFiles(filter);
        }else{
            files = dirFile.listFiles();
        }
        // A subdirectory that cannot be read adds nothing.
        if(files == null) return;
        for(File f:files){
            if(f.isFile()) list.add(f);
            else if(f.isDirectory()){ 
                if(containsDir) list.add(f);
                listFiles0(f, list, filter, containsDir);
            }
        }
    }

}
