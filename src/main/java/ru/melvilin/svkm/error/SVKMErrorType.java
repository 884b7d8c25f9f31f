package ru.melvilin.svkm.error;

/**
 * Errors of the plugin itself; Log.logError prints the code and the message.
 */
public enum SVKMErrorType {
    SQL_FOLDER(1, "Не удалось создать файл базы данных в папке плагина."),
    SQL_CONNECTION(2, "Не удалось подключиться к базе данных."),
    TABLE_CREATE(3, "Не удалось создать таблицы в базе данных.");

    private final int code;
    private final String message;

    SVKMErrorType(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
