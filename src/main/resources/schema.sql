create table if not exists IBPS_SOCKET_MESSAGE (
    ID_ varchar(64) primary key,
    CONTENT_ varchar(4000),
    FROM_USER_ID_ varchar(64),
    TO_USER_ID_ varchar(64),
    IS_READED_ char(1),
    READED_TIME_ timestamp,
    CREATE_TIME_ timestamp
);
create table if not exists IBPS_SOCKET_FILE (
    ID_ varchar(64) primary key,
    FILE_NAME_ varchar(255),
    LINK_ varchar(64),
    STORAGE_ID_ varchar(64),
    OWNER_ varchar(64),
    IS_DOWNLOAD_ char(1),
    CREATE_TIME_ timestamp
);
