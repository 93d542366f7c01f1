package com.example.cxwrysdk.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The account list kept on external storage, so that it outlives the app's own data: entries
 * "account:password:uid" joined by '#', read back as user0..userN.
 */
public class UserInfo {

    private File file = new File(Environment.getExternalStorageDirectory(), "cxwsdk/userinfo.txt");

    public boolean isFile() {
        return file.isFile();
    }

    /**
     * Writes the list; a non-empty user is put in front of it.
     */
    public void saveUserInfo(String user, String pwd, String uid, String userlist) {
        // Example: user "a", pwd "p", uid "1" and userlist "b:q:2#" give "a:p:1#b:q:2#".
        // Duplicates already in userlist are kept.
        String content = user.equals("") ? userlist : user + ":" + pwd + ":" + uid + "#" + userlist;
        try {
            file.getParentFile().mkdirs();
            // Replaces the whole file each time.
            FileOutputStream out = new FileOutputStream(file);
            out.write(Utils.getUTF8Bytes(content));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map<String, String> userMap() {
        Map<String, String> map = new HashMap<String, String>();
        if (!isFile()) {
            return map;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            // read returns -1 for an empty file; the Math.max below turns that into zero bytes.
            byte[] bytes = new byte[(int) file.length()];
            int n = in.read(bytes);
            in.close();
            String[] users = Utils.getUTF8String(bytes, 0, Math.max(n, 0)).split("#");
            for (int i = 0; i < users.length; i++) {
                if (!users[i].equals("")) {
                    // Keys count only non-empty entries, so "a#" or "a##b" still give user0, user1
                    // in file order.
                    map.put("user" + map.size(), users[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
