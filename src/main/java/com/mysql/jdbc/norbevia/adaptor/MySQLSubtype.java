package com.mysql.jdbc.norbevia.adaptor;

//The kinds of MySQL-compatible server that can be recognised.
enum MySQLSubtype { MONGO, MEMSQL, MYSQL	}
