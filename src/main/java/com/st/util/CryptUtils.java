package com.st.util;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.vo.other.ConfigurationVo;

import com.talvalor.Configuration;

import java.io.IOException;
import java.security.MessageDigest;

/**
 * Defines common cryptography utilies logic.
 * <p/>
 */
public class CryptUtils {

    /**
     * Makes a digest of the given input using Configuration.PWD_CRYPT_ALG.
     *
     * @param in   the input to decode. It will be the password.
     * @param salt the salt to use in the digest operation
     * @return the digested password.
     */
    public static String makePasswordDigest(String in, String salt) {
        StringBuffer result = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance(Configuration.PWD_CRYPT_ALG);
            md.update(in.getBytes());
            md.update(salt.getBytes());
            byte[] digest = md.digest();
            for (int i = 0; i < digest.length; i++)
                result.append(digest[i]);
        } catch (Exception e) {
            throw new IllegalStateException("Unable to compute password digest", e);
        }
        return result.toString();
    }


    /**
     * Encodes the given string in Base64.
     *
     * @param str the String to be encoded
     * @return the Base64 encoded string.
     */
    public static String encript(String str) {
        try {
            return SecurityUtils.encodeBase64(str.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes the given Base64 string.
     *
     * @param str String to be decoded.
     * @return decoded string.
     */
    public static String decript(String str) {
        try {

            return new String(SecurityUtils.decodeBase64(str));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Decrypts with AES using the serialized configuration, or decodes Base64 when no
     * configuration is given.
     */
    public static String decript(String str, String config) {
        try {
            if (config == null) {
                return new String(SecurityUtils.decodeBase64(str));
            }
            ConfigurationVo configurationVo = ConfigurationVo.deserialize(config);
            String decrypted = AES.decrypt(str, configurationVo.phrase, configurationVo.salt, configurationVo.iv);
            return decrypted;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    public static void main(String[] args) throws Exception{
        ConfigurationVo configurationVo = new ConfigurationVo();
        configurationVo.iv = "00000000000000000000000000000001";
        configurationVo.salt = "00000000000000000000000000000002";
        configurationVo.phrase = "<PASSPHRASE>";

        String serialized = ConfigurationVo.serialize(configurationVo);

        String dbpwd = AES.encrypt("postgres", configurationVo.phrase, configurationVo.salt, configurationVo.iv);

        System.out.println("Db.configuration = " + serialized);
        System.out.println("Db.pwd = " + dbpwd);

        ConfigurationVo.deserialize(serialized);
        String decrypt = AES.decrypt(dbpwd,configurationVo.phrase, configurationVo.salt, configurationVo.iv );
        System.out.println("OUT pwd = " + decrypt);

    }

}
