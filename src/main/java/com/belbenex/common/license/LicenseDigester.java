/*
 * Binds license XML to objects for LicenseXMLReader. The rules build a License with its
 * LicenseFlags from the license element and a LicenseVerifier from the verification element. Each
 * finished object is handed to a setter, and the reader then fetches the results from this object
 * through getLicense and getVerifier. The four text elements use zero-parameter call rules, which
 * pass the element's body text as one String. That is why License's String overloads of
 * setExpirationDate and setMaxUsers receive them.
 */
package com.belbenex.common.license;

import com.belbenex.common.xml.AbstractDigestBinder;

public class LicenseDigester
extends AbstractDigestBinder
{
  /**
   * Pairs the DOCTYPE public identifier that LicenseXMLWriter emits with a classpath resource
   * path.
   */
  private static final String[] REGISTRATION_PAIR =
  {
    "-//Belbenex//DTD License Data 1.0//EN",
    "/com/belbenex/dtd/license-data_1_0.dtd"
  };


  ///////////////////////
  // Private data
  ///////////////////////

  private License license;
  private LicenseVerifier verifier;

  
  ///////////////////////
  // Construction
  ///////////////////////

  LicenseDigester()
  {
    super();
    // The pair is registered at construction, so it is in place before the reader calls
    // loadConfiguration.
    addRegistrations(REGISTRATION_PAIR);
    return;
  }
  

  ///////////////////////
  // Access
  ///////////////////////

  public void setLicense(License license)
  {
    this.license = license;
    return;
  }
  
  public License getLicense()
  {
    return(license);
  }

  public void setVerifier(LicenseVerifier verifier)
  {
    this.verifier = verifier;
    return;
  }
  
  public LicenseVerifier getVerifier()
  {
    return(verifier);
  }


  ///////////////////////
  // AbstractDigestBinder overrides
  ///////////////////////

  /** Registers the digester rules for the license data.
   */
  protected void addRules()
  {
    //////////////////////////////////
    // License - rules
    //////////////////////////////////

    // The license object
    digester.addObjectCreate(
        "license-data/license",
        "com.belbenex.common.license.License");
    // When the license element ends, the new License is passed through setLicense to the object
    // beneath it on the digester stack.
    digester.addSetNext(
        "license-data/license",
        "setLicense",
        "com.belbenex.common.license.License");

    // The license flags object
    digester.addObjectCreate(
        "license-data/license/flags",
        "com.belbenex.common.license.LicenseFlags");
    // Each attribute of the flags element goes to the setter of the same name, so
    // hasExpirationDate="true" calls setHasExpirationDate(true). Attributes left out keep the
    // LicenseFlags constructor defaults.
    digester.addSetProperties(
        "license-data/license/flags");
    // The parsed flags replace the default flags object that the License constructor created.
    digester.addSetNext(
        "license-data/license/flags",
        "setFlags",
        "com.belbenex.common.license.LicenseFlags");

    // Expiration date element - method call
    digester.addCallMethod(
        "license-data/license/expirationDate",
        "setExpirationDate",
        0);

    // Company name element - method call
    digester.addCallMethod(
        "license-data/license/companyName",
        "setCompanyName",
        0);

    // Domain name element - method call
    digester.addCallMethod(
        "license-data/license/domainName",
        "setDomainName",
        0);

    // Max. users element - method call
    digester.addCallMethod(
        "license-data/license/maxUsers",
        "setMaxUsers",
        0);


    //////////////////////////////////
    // Verifier - rules
    //////////////////////////////////

    // The verifier object, set from the key & sig attributes
    digester.addObjectCreate(
        "license-data/verification",
        "com.belbenex.common.license.LicenseVerifier");
    // The key and sig attributes go to setKey(String) and setSig(String), which parse
    // comma-separated byte lists.
    digester.addSetProperties(
        "license-data/verification");
    digester.addSetNext(
        "license-data/verification",
        "setVerifier",
        "com.belbenex.common.license.LicenseVerifier");

    return;
  }
}
