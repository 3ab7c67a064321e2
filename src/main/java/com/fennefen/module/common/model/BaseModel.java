package com.fennefen.module.common.model;

import java.io.Serializable;

/**
 * Base of the server reply models; Serializable so that models can go in Intents.
 */
public class BaseModel implements Serializable {
}
