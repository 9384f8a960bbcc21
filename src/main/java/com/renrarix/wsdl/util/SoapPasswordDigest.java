/*
 * Builds a password digest as Base64 of SHA-1 over the nonce bytes followed by the created
 * timestamp and the password as text. The nonce, created time, digest and Base64 nonce are each
 * produced on first get and then cached. Setters meant to affect the digest must therefore run
 * before the first getPasswordDigest; calling setPassword later leaves the cached digest
 * unchanged. A static UTC date format and a static SHA-1 instance are shared, and each is cloned
 * per use or per object.
 */
package com.renrarix.wsdl.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import org.apache.commons.codec.binary.Base64;

public class SoapPasswordDigest {
    private static final String MD_SHA1 = "SHA-1";
    private static final int NONCE_LENGTH = 16;
    private static final String CREATED_TIME_FORMAT_STR = "yyyy-MM-dd HH:mm:ss.SSS";
    
    private static SimpleDateFormat createdFormat;
    private static MessageDigest sha1;
    static{
        try {
            createdFormat = new SimpleDateFormat(CREATED_TIME_FORMAT_STR);
            createdFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            sha1 = MessageDigest.getInstance(MD_SHA1);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } 
    }
    
    private String password;
    private byte[] nonce;
    private String created;
    private String passwordDigest;
    private String nonceBase64String;
   
    private MessageDigest localSha1;
    public SoapPasswordDigest(String password){
        this.password = password;
    }
    public String getPassword() {
            return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public byte[] getNonce() {
        // A null or empty nonce, including one passed to setNonce, is replaced by 16 fresh
        // SecureRandom bytes.
        if(nonce==null || nonce.length==0){
            nonce = new byte[NONCE_LENGTH];
            Random rand = new SecureRandom();
            rand.nextBytes(nonce);
        }
        return nonce;
    }
    public void setNonce(byte[] nonce) {
        this.nonce = nonce;
    }
    
    public String getCreated() {
        if(created ==null || created.length()==0){
            // Formats with a clone because SimpleDateFormat keeps mutable state and the shared
            // instance is static.
            SimpleDateFormat format = (SimpleDateFormat)createdFormat.clone();
            String dateTime = format.format(new Date());
            // Splits on the one space in the pattern; for example "2020-01-02 03:04:05.678"
            // becomes "2020-01-02T03:04:05.678Z", the format being set to UTC.
            String[] dateAndTime = dateTime.split(" ");
            // The capacity is the formatted length plus one: the space becomes "T" and "Z" is
            // added, so 23 characters become 24.
            StringBuffer buf = new StringBuffer(dateTime.length()+1);
            buf.append(dateAndTime[0]).append("T").append(dateAndTime[1]).append("Z");
            created = buf.toString();
        }
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
    
    public String getPasswordDigest() {
        if(passwordDigest ==null){
            //nonce+created+password的顺序，不能错
            byte[] nonceBytes = getNonce();

            String createdStr = getCreated();
            String pwdStr = getPassword();
            StringBuffer buf = new StringBuffer(createdStr.length()+pwdStr.length());
            buf.append(createdStr).append(pwdStr);
            // The text part is encoded with the platform default charset, so a non-ASCII password
            // gives different bytes under different defaults.
            byte[] createdAndPwdBytes = buf.toString().getBytes();
            byte[] nonceAndCreatedAndPwdBytes = new byte[nonceBytes.length+createdAndPwdBytes.length];
            System.arraycopy(nonceBytes, 0, nonceAndCreatedAndPwdBytes, 0, nonceBytes.length);
            System.arraycopy(createdAndPwdBytes, 0, nonceAndCreatedAndPwdBytes, nonceBytes.length, createdAndPwdBytes.length);
            
            MessageDigest dmSha1 = getLocalSha1();
            if(dmSha1==null) throw new RuntimeException("cannot get MessageDigest " + MD_SHA1);
            dmSha1.update(nonceAndCreatedAndPwdBytes);
            // digest() also resets localSha1, so a recomputation after setPasswordDigest(null)
            // starts from a clean state.
            passwordDigest = Base64.encodeBase64String(dmSha1.digest());
        }
        return passwordDigest;
    }
    
    public String getNonceBase64String() 
    {//将nonce的byte[]编码为base64
        // Cached like the digest, so a nonce set after the first call is not reflected here.
        if(nonceBase64String==null || nonceBase64String.length()==0){
            nonceBase64String = Base64.encodeBase64String(getNonce());
        }
        return nonceBase64String;
    }
    public void setNonceBase64String(String nonceBase64String) {
        this.nonceBase64String = nonceBase64String;
    }
    public void setPasswordDigest(String passwordDigest) {
        this.passwordDigest = passwordDigest;
    }
    /**
     * Clones the shared instance so that each object hashes on its own MessageDigest; if cloning
     * fails or SHA-1 cannot be obtained, null is returned and getPasswordDigest throws.
     */
    public MessageDigest getLocalSha1() {
        if(localSha1==null){
            if(sha1!=null){
                try {
                    localSha1 = (MessageDigest) sha1.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    localSha1 = MessageDigest.getInstance(MD_SHA1);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                 }
            }
        }
        return localSha1;
    }
    public void setLocalSha1(MessageDigest localSha1) {
        this.localSha1 = localSha1;
    }

    
    
    
}
