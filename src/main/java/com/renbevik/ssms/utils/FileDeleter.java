package com.renbevik.ssms.utils;

import java.io.File;

/**
 * Empties the directory at path but keeps the directory itself. Subdirectories are removed via
 * FileUtils.deleteDirectory.
 */
class FileDeleter
  implements Runnable
{
  private final String path;

  FileDeleter(String path)
  {
    this.path = path;
  }

  public void run()
  {
    File file = new File(path);
    if (file.exists())
    {
      File[] arrayOfFile = file.listFiles();
      if (arrayOfFile == null)
        return;
      int i = arrayOfFile.length;
      for (int j=0; j < i; j++)
      {
        File file2 = arrayOfFile[j];
        if (file2.isDirectory())
          FileUtils.deleteDirectory(file2.getAbsolutePath());
        else
          file2.delete();
      }
    }
  }
}
