package com.belbenex.foundation;

import java.io.Serializable;

/**
 * Directory details of one channel, as returned by
 * SynchronousGroupService.getChannelDirectoryInfo.
 */
public class ChannelDirectoryInfo implements Serializable {
}
