/*
 * Holds only the action behind the flash sale's more entry, read from the JSON key _command.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

public class ScareMore {

	@SerializedName("_command")
	public CommandData command;
}
