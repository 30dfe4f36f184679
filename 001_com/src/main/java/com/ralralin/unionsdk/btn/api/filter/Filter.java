/*
 * Empty marker interface; it declares no methods, so implementing it adds no behavior.
 */
package com.ralralin.unionsdk.btn.api.filter;

public interface Filter {

}
