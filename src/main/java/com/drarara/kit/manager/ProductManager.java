/*
 * Declares only a private constructor, so it cannot be instantiated from outside.
 */
package com.drarara.kit.manager;

public class ProductManager {

    private ProductManager(){
    }

}
