/*
 * Selects which of a VKUser's three stored names getName and getNames return.
 */
package ru.melvilin.svkm.libs.vk.entity.user;

public enum NameType {
    firstname, lastname, username;
}
