/*
 * Static helpers for files on disk: read a whole file into a string, write a string to a file,
 * rename and delete. makeScript splits a page at its html tag, writes the part before the tag back
 * with a script include, and turns the rest into a document.write call in a sibling "Body.js"
 * file. digestFile trims every line of a file. scriptize, digest and printAll walk a directory
 * tree recursively and apply these to matching files. makeScript and digestFile read the input
 * first, then rename it to ".org", then write the new content at the old name. isUploadFile checks
 * whether a path lies under one of the upload roots held in Configuration.
 */
package com.selnenix.gef.support.utility;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FileUtils {

  /**
   * Appends "\n" after each line read, so line endings become "\n" and a last line without a
   * newline gains one; an empty file gives "". The reader uses the platform default charset.
   */
  public static String fileToString(String p_filename) throws CException {
    try {
      String line = null;

      FileInputStream fis = new FileInputStream(p_filename);
      BufferedReader br = new BufferedReader(new InputStreamReader(fis));

      StringBuffer sb = new StringBuffer("");
      while ((line = br.readLine()) != null) {
        sb.append(line + "\n");
      }
      fis.close();
      return sb.toString();

    } catch (FileNotFoundException fnfe) {
      throw new CException(fnfe.getMessage(), fnfe);
    } catch (IOException ioe) {
      throw new CException(ioe.getMessage(), ioe);
    }
  }

  public static boolean makeScript(String p_filename) {
    try {
      String jsFullFilename = "";
      String jsFilename = "";
      int bodyStartPos = -1;
      String preBodyString = null;
      String bodyString = null;

      // The content is read before the rename, so the original survives as p_filename + ".org" and
      // stringToFile later creates a fresh file at p_filename.
      String content = fileToString(p_filename);
      rename(p_filename, p_filename + ".org");

      // Lowercase "<html" is tried first and uppercase only when lowercase is absent; a mixed case
      // such as "<Html" matches neither and takes the else branch.
      if ((bodyStartPos = content.indexOf("<html")) > -1
          || (bodyStartPos = content.indexOf("<HTML")) > -1) {
        // split off everything from the html tag onwards
        preBodyString = content.substring(0, bodyStartPos);
        bodyString = content.substring(bodyStartPos);

        // For example, "/web/a/page.jsp" gives jsFullFilename "/web/a/pageBody.js" and jsFilename
        // "pageBody.js".
        jsFullFilename =
            p_filename.substring(0, p_filename.lastIndexOf(".")) + "Body.js";
        jsFilename =
            jsFullFilename.substring(jsFullFilename
                .lastIndexOf(File.separator) + 1);

        String jsString =
            "<script language=javascript src=/scripts/common/generated/"
                + jsFilename + "></script>";

        // adding js include
        stringToFile(p_filename, StringUtil.trim(preBodyString + "\n"
            + jsString));

        // write body to js
        String line = null;
        BufferedReader br = new BufferedReader(new StringReader(bodyString));
        StringBuffer sb = new StringBuffer("document.write(");
        String tmp = null;
        while ((line = br.readLine()) != null) {
          tmp = StringUtil.trim(line);
          // Each line becomes a quoted literal with backslashes and double quotes escaped and a
          // trailing space, joined by "+"; e.g. <a href="x"> becomes "<a href=\"x\"> "+
          sb.append("\"" + StringUtil.replace(StringUtil.replace(tmp, "\\", "\\\\"), "\"", "\\\"") + " \"+\n");
        }
        // Every line ends with "+", so an empty literal closes the chain; lines "a" and "b" give
        // document.write("a "+ "b "+ "").
        sb.append("\"\")");
        stringToFile(jsFullFilename, sb.toString());
      } else {
        // html 태그가 없으면 원본 파일을 되돌려 놓는다
        rename(p_filename + ".org", p_filename);
        return false;
      }

      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Recurses into every directory entry; only names ending in ".jsp" go to makeScript, and its
   * result is ignored.
   */
  public static void scriptize(String p_file) {
    File f = new File(p_file);
    if (f.isDirectory()) {
      File[] filelist = f.listFiles();
      for (int i = 0; i < filelist.length; i++) {
        scriptize(filelist[i].getAbsolutePath());
      }
    } else if (f.isFile()) {
      if (p_file.endsWith(".jsp")) {
        makeScript(p_file);
      }
    }
  }

  // trims each line of the file, keeping the original as .org
  public static boolean digestFile(String p_filename) {
    try {
      String line = "";

      FileInputStream fis = new FileInputStream(p_filename);
      BufferedReader br = new BufferedReader(new InputStreamReader(fis));

      StringBuffer sb = new StringBuffer("");
      while ((line = br.readLine()) != null) {
        sb.append(StringUtil.trim(line) + "\n");
      }

      fis.close();
      rename(p_filename, p_filename + ".org");
      stringToFile(p_filename, sb.toString());
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Same walk as scriptize, but it trims files ending in .jsp, .js, .html or .htm.
   */
  public static void digest(String p_file) {
    File f = new File(p_file);
    if (f.isDirectory()) {
      File[] filelist = f.listFiles();
      for (int i = 0; i < filelist.length; i++) {
        digest(filelist[i].getAbsolutePath());
      }
    } else if (f.isFile()) {
      if (p_file.endsWith(".jsp") || p_file.endsWith(".js")
          || p_file.endsWith(".html") || p_file.endsWith(".htm")) {
        digestFile(p_file);
      }
    }
  }

  /**
   * Prints the absolute path of each regular file under p_file, depth first in listFiles order.
   */
  public static void printAll(String p_file) {
    File f = new File(p_file);
    if (f.isDirectory()) {
      File[] filelist = f.listFiles();
      for (int i = 0; i < filelist.length; i++) {
        printAll(filelist[i].getAbsolutePath());
      }
    } else if (f.isFile()) {
      System.out.println(f.getAbsolutePath());
    }
  }

  /**
   * Reports failure only through File.renameTo returning false; no exception is thrown.
   */
  public static boolean rename(String p_oldName, String p_newName) {
    File f_old = new File(p_oldName);
    File f_new = new File(p_newName);
    return f_old.renameTo(f_new);
  }

  /**
   * FileWriter replaces any existing content; any exception is caught here and not passed to the
   * caller.
   */
  public static void stringToFile(String p_file, String p_content) {
    try {
      BufferedWriter bw = new BufferedWriter(new FileWriter(p_file));
      bw.write(p_content);
      bw.close();
    } catch (Exception e) {
    }
  }

  /**
   * 파일이 업로드 디렉토리(framework.file.upload.pds, mail, biz) 안에 있는지 확인한다.
   */
  public static boolean isUploadFile(String p_file) throws CException {
    Configuration conf = Configuration.getInstance();
    // Both sides are made absolute and normalized, so "/up/pds/../x" becomes "/up/x" and does not
    // match "/up/pds"; Path.startsWith compares whole name elements, so "/up/pdsX/f" does not
    // match either.
    Path path = Paths.get(p_file).toAbsolutePath().normalize();
    String[] keys = {"framework.file.upload.pds", "framework.file.upload.mail", "framework.file.upload.biz"};
    for (int i = 0; i < keys.length; i++) {
      if (path.startsWith(Paths.get(conf.get(keys[i])).toAbsolutePath().normalize())) return true;
    }
    return false;
  }

  /**
   * Returns false when File.delete does not remove the file.
   */
  public static boolean deleteFile(String p_file) {
    File f = new File(p_file);
    return f.delete();
  }
}
