/*
 * Holds the same eight fields, with the same accessor names, as FeedbackResponse: callback
 * content, a Base64 policy, a signature, a URL, a public key, and lists of author ids, FID values
 * and file MD5 strings. Values are only stored and returned, with no check that the lists line up.
 */
package com.dalvevio.data.response;

import java.util.List;

public class UpdateAccountResponse {

  private String CallbackContent;
  private String PolicyBase64;
  /**
   * The three lists start null, and their getters return the stored list itself rather than a
   * copy, so edits made by a caller change this object.
   */
  private List<Integer> AuthorId;
  private List<Integer> FID;
  private List<String> FileMD5Contet;
  private String SignatureContent;
  private String URL;
  private String PublicKey;

  public List<Integer> getAuthorId() {
    return AuthorId;
  }

  public String getCallbackContent() {
    return CallbackContent;
  }

  public List<Integer> getFID() {
    return FID;
  }

  public List<String> getFileMD5Contet() {
    return FileMD5Contet;
  }

  public String getPolicyBase64() {
    return PolicyBase64;
  }

  public String getPublicKey() {
    return PublicKey;
  }

  public String getSignatureContent() {
    return SignatureContent;
  }

  public String getURL() {
    return URL;
  }

  public void setAuthorId(List<Integer> authorId) {
    AuthorId = authorId;
  }

  public void setCallbackContent(String callbackContent) {
    CallbackContent = callbackContent;
  }

  public void setFID(List<Integer> FID) {
    this.FID = FID;
  }

  public void setFileMD5Contet(List<String> fileMD5Contet) {
    FileMD5Contet = fileMD5Contet;
  }

  public void setPolicyBase64(String policyBase64) {
    PolicyBase64 = policyBase64;
  }

  public void setPublicKey(String publicKey) {
    PublicKey = publicKey;
  }

  public void setSignatureContent(String signatureContent) {
    SignatureContent = signatureContent;
  }

  public void setURL(String URL) {
    this.URL = URL;
  }
}
