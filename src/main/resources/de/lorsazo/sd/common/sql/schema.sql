-- Tables of the SD common library: the settings of SettingsManagerDB (SD_Config),
-- SettingsManagerXMLDB (SD_XMLConfig), the global settings of both (SD_Global) and the log rows
-- of DBAppender (MessageLog).
-- Load into the database the JDBC URLs name, e.g.: mariadb -uroot test < schema.sql

CREATE TABLE IF NOT EXISTS SD_Config (
    config_name VARCHAR(255),
    application VARCHAR(255),
    property    VARCHAR(255),
    value       VARCHAR(4000)
);

CREATE TABLE IF NOT EXISTS SD_XMLConfig (
    config_name VARCHAR(255),
    application VARCHAR(255),
    properties  LONGTEXT
);

CREATE TABLE IF NOT EXISTS SD_Global (
    property VARCHAR(255),
    value    VARCHAR(4000)
);

CREATE TABLE IF NOT EXISTS MessageLog (
    host    VARCHAR(255),
    logger  VARCHAR(255),
    millis  BIGINT,
    level   INT,
    message TEXT,
    event   TEXT
);
