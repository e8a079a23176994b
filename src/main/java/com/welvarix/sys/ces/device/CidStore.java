package com.welvarix.sys.ces.device;

import android.content.Context;

import com.qtt.perfmonitor.trace.core.MethodBeat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Gets an identifier by running an executable named "cid" from the files directory and returning
 * what it prints. It is first copied there from the app's assets.
 */
public class CidStore
{
  private static String readStream(BufferedInputStream stream)
  {
    MethodBeat.i(49);
    if (stream == null)
    {
      MethodBeat.o(49);
      return "";
    }
    byte[] buffer = new byte[4096];
    StringBuilder builder = new StringBuilder();
    try
    {
      int read;
      // Keep reading while the buffer comes back full
      do
      {
        read = stream.read(buffer);
        if (read > 0) {
          builder.append(new String(buffer, 0, read));
        }
      } while (read >= 4096);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    String result = builder.toString();
    MethodBeat.o(49);
    return result;
  }
  
  // Runs the given command line through "sh" and returns its standard output
  private static String runShellCommand(String command)
  {
    String output = null;
    MethodBeat.i(50);
    Process process = null;
    BufferedInputStream inputStream = null;
    BufferedOutputStream outputStream = null;
    try
    {
      // The command goes to sh on standard input. The trailing newline (byte 10) ends the line,
      // and closing the stream lets sh exit so waitFor returns. Output is read only after that.
      process = Runtime.getRuntime().exec("sh");
      outputStream = new BufferedOutputStream(process.getOutputStream());
      inputStream = new BufferedInputStream(process.getInputStream());
      outputStream.write(command.getBytes());
      outputStream.write(10);
      outputStream.flush();
      outputStream.close();
      process.waitFor();
      output = readStream(inputStream);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (outputStream != null) {
        try
        {
          outputStream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      if (inputStream != null) {
        try
        {
          inputStream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      if (process != null) {
        process.destroy();
      }
      MethodBeat.o(50);
    }
    return output;
  }
  
  public static synchronized String getCid(Context context)
  {
    MethodBeat.i(51);
    String cid;
    try
    {
      String cidPath = context.getFilesDir().getAbsolutePath() + "/cid";
      // A copy left by an earlier call is run first. The asset is copied again only when that run
      // prints nothing.
      if (new File(cidPath).exists())
      {
        cid = runShellCommand(cidPath);
        if ((cid != null) && (cid.length() > 0))
        {
          MethodBeat.o(51);
          return cid;
        }
      }
      // Copy the "cid" asset into the files directory
      InputStream assetStream = context.getResources().getAssets().open("cid");
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      try
      {
        for (;;)
        {
          int read = assetStream.read(buffer, 0, 4096);
          if (read == -1) {
            break;
          }
          bytes.write(buffer, 0, read);
        }
      }
      finally
      {
        assetStream.close();
      }
      FileOutputStream fileStream = new FileOutputStream(cidPath);
      fileStream.write(bytes.toByteArray());
      fileStream.close();
      // The copied file must be executable before it can be run.
      runShellCommand("chmod 700 " + cidPath);
      cid = runShellCommand(cidPath);
      if ((cid == null) || (cid.length() == 0))
      {
        // Retry with byte 16 of the file set to 2
        RandomAccessFile file = new RandomAccessFile(cidPath, "rw");
        byte[] patch = { 2 };
        file.seek(16L);
        file.write(patch);
        file.close();
        cid = runShellCommand(cidPath);
      }
    }
    catch (Throwable t)
    {
      // Any throw, including a missing asset, gives the EXCEPTION marker and empty output gives
      // the ERROR marker, so the result is never null or empty.
      cid = "0[<!>]EXCEPTION[<!>]";
    }
    if ((cid == null) || (cid.length() == 0)) {
      cid = "0[<!>]ERROR[<!>]";
    }
    MethodBeat.o(51);
    return cid;
  }
}
