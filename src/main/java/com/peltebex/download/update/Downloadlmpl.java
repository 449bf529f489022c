/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.peltebex.download.update;

public interface Downloadlmpl {
}
