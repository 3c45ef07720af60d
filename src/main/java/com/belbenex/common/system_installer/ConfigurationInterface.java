package com.belbenex.common.system_installer;

import java.io.IOException;
import java.util.HashMap;

/**
 * The configuration of an installation, as kept in its WEB-INF/LocalMindAlign.properties.
 */
public interface ConfigurationInterface
{
   /**
    * Get the branding tags of the configuration, each tag mapped to its value.
    * @return HashMap
    */
   public HashMap getBrandingConfig();

   /**
    * Replace the branding tags of the configuration.
    * @param brandingConfig tag to value
    */
   public void setBrandingConfig( HashMap brandingConfig );

   /**
    * Write the configuration back to its file.
    * @throws IOException if the file cannot be written
    */
   public void writeConfiguration() throws IOException;
}
