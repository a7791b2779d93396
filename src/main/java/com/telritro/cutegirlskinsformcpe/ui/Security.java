/*
 * Decrypts a Base64 string with AES in ECB mode with PKCS5 padding. The raw key bytes are the
 * given key text plus a fixed suffix. It returns the decoded text, or an empty string if any step
 * throws.
 */
package com.telritro.cutegirlskinsformcpe.ui;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class Security {
    static String decrypt(String to_decode,String key) {
        byte[] decrypted = null;
        try{

            // AES accepts only 16, 24 or 32 key bytes, so with this 8-byte suffix the key text
            // must be 8, 16 or 24 bytes long. Any other length makes init throw, and the method
            // returns an empty string.
            key+="91234567";

            byte[] raw_key = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw_key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            byte[] encryptedBytes = Base64.decode(to_decode,Base64.NO_WRAP);
            decrypted = cipher.doFinal(encryptedBytes);
        }catch (Exception e) {
            System.out.println(e.toString());


        }
        if (decrypted!=null)
        {
            return new String(decrypted);
        }

        return "";
    }
}
