/*
 * Saves the logged-in user as one Java-serialized object in a file in the app's private files
 * directory, and reads it back from there. Saving always deletes the old file first, so passing
 * null clears the stored user. Reading returns null when the file is missing or cannot be read
 * back as a RosterElementEntity. The logged-in check reads the file and needs both a stored user
 * and a non-empty token.
 */
package com.garmevex.wowchat.logic.launch;

import android.content.Context;
import android.text.TextUtils;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 登录者序列化信息
 */
public class LoginUserStorage {

    // 读取登录用户信息
    public static RosterElementEntity readLoginUser()
    {
        // Stays null if reading or the cast fails, because the catch blocks below only print the
        // stack trace.
        RosterElementEntity logiUser = null;

        Context ctx = AppConfig.getAppContext();
        File fileDir = ctx.getFilesDir();
        File loginUserFile = new File(fileDir, "WowloginUser.txt");
        // With no file there is no saved user, so no stream is opened.
        if (!loginUserFile.exists())
        {
            return null;
        }

        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try
        {
            fis = new FileInputStream(loginUserFile.getAbsoluteFile());
            ois = new ObjectInputStream(fis);
            logiUser = (RosterElementEntity) ois.readObject();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing the object stream also closes the file stream it wraps, so the file stream
            // is closed on its own only when the wrapper could not be built.
            if(ois != null)
            {
                try
                {
                    ois.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            else if(fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return logiUser;
    }

    // 存储登录用户信息
    public static void saveLoginUser(RosterElementEntity loginUser)
    {
        Context ctx = AppConfig.getAppContext();
        File fileDir = ctx.getFilesDir();
        File loginUserFile = new File(fileDir, "WowloginUser.txt");
        if (loginUserFile.exists())
        {
            // This runs before the null check, so saveLoginUser(null) works as a logout that
            // leaves no file behind.
            loginUserFile.delete();
        }

        if(loginUser == null)
        {
            return;
        }
        try
        {
            // Errors here are only printed, and the write below still opens the file and creates
            // it if needed.
            loginUserFile.createNewFile();
            loginUserFile.setWritable(true);
            loginUserFile.setReadable(true);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        ObjectOutputStream oos = null;
        try
        {
            // A write error is printed and the method returns normally, so callers get no signal
            // that saving failed.
            oos = new ObjectOutputStream(new FileOutputStream(loginUserFile.getAbsoluteFile()));
            oos.writeObject(loginUser);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(oos != null)
            {
                try
                {
                    oos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断用户之前是否已经登录
     */
    public static boolean isLoggedIn()
    {
        // This reads and deserializes the file twice. A stored user with an empty or null token
        // counts as not logged in.
        return readLoginUser() != null && !TextUtils.isEmpty(readLoginUser().getToken());
    }
}
