-- Run as root over the local socket: the test database, its own user, and the service_files table.
CREATE DATABASE IF NOT EXISTS rmi_services;
CREATE USER IF NOT EXISTS 'rmi_services'@'localhost' IDENTIFIED BY 'rmi_services';
CREATE USER IF NOT EXISTS 'rmi_services'@'127.0.0.1' IDENTIFIED BY 'rmi_services';
GRANT SELECT ON rmi_services.* TO 'rmi_services'@'localhost';
GRANT SELECT ON rmi_services.* TO 'rmi_services'@'127.0.0.1';
USE rmi_services;
SOURCE src/main/sql/service_files.sql;
