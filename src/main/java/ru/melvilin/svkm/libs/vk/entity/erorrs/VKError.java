/*
 * Possible results of the token and group check, each with a Russian message for the server log;
 * TOKEN_VALID is the only success value.
 */
package ru.melvilin.svkm.libs.vk.entity.erorrs;

import lombok.Getter;

@Getter
public enum VKError {
    TOKEN_NO_VALID("Токен не действительный!"),
    TOKEN_ERROR("Ошибка при проверке токена, проверьте конфиг."),
    TOKEN_VALID("Токен работает."),
    ID_NO_VALID("Ваш group_id в config.yml и group_id в токене отличаются. Перепроверьте правильность group_id."),
    TOKEN_BY_USER("Ваш токен должен быть только от группы. Измените токен в config.yml на токен группы."),
    /**
     * The message recommends version 5.131, but the check compares the group's long-poll version
     * with whatever version is set in the config.
     */
    LONGPOLL_API_VERSION_NO_VALID("Ваша версия api в config.yml и в настройках вашей группы отличаются. Установите в группе и в конфиге оптимальную версию 5.131"),
    LONGPOLL_API_DISABLED("В вашей группе отключён LongPoll, включите и настройте его."),
    LONGPOLL_API_MESSAGES_EVENTS_DISABLED("В настройках вашего LongPoll выключены требуемые плагину событие. Включите все события.");

    private final String description;
    VKError(String description) {
        this.description = description;
    }
}
