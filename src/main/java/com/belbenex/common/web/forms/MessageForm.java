package com.belbenex.common.web.forms;

/**
 * Form for a message sent to channel and user destinations; the base of the forms that carry a
 * message, such as {@link FileTransferForm}.
 */
public class MessageForm extends DestinationsForm {
}
